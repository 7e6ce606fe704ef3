/*
 * Android view owning one media player, chosen by mode: export builds a SimpleMediaPlayer,
 * otherwise PlayerFactory supplies one. setUpPlayer creates or reuses it; reset closes or rewinds
 * it. The inherited needsSetup flag decides when a new player is built.
 */
package io.invideo.shared.libs.graphics.renderer.video

import com.soywiz.klock.TimeProvider
import com.soywiz.klock.hr.HRTimeSpan
import com.soywiz.korio.android.androidContext
import com.soywiz.korio.async.launchImmediately
import com.soywiz.korvi.KorviVideo

import io.invideo.shared.libs.graphics.renderer.isExport
import io.invideo.shared.libs.graphics.renderer.isPlaying
import io.invideo.shared.libs.graphics.renderer.mapper.nodeStartTime
import io.invideo.shared.libs.graphics.renderer.mapper.getPlayerCacheConfigId
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.media.avcore.AndroidKorviBaseExoPlayer
import io.invideo.shared.libs.media.avcore.SimpleMediaPlayer

class KorviPlatformView(
    private val timeProvider: TimeProvider,
) : CommonKorviPlatformView(timeProvider) {

    /**
     * Volatile so a player assigned on one thread is seen by others.
     */
    @Volatile
    private var player: KorviVideo? = null

    init {
        initCommonBase()
    }

    override suspend fun setUpPlayer(autoPlay: Boolean) {
        val playable = playable ?: return

        if (views.isExport) {
            // In export a player is built once; later calls return until needsSetup is raised
            // again.
            if (!needsSetup) {
                return
            }
            player = SimpleMediaPlayer(
                androidContext(),
                playable,
                views.targetFps,
                timeProvider,
            )
            player?.prepare()

            player?.let {
                this.initPlayer(it)
            }

            needsSetup = false

            (player as SimpleMediaPlayer).setStartTime(nodeStartTime.inWholeMicroseconds)
            return
        }

        // A player is fetched only when none exists or needsSetup was raised, e.g. by reset;
        // otherwise the current one is reused and only volume and speed are reapplied.
        if (player == null || needsSetup) {
            player = PlayerFactory.getPlayer(
                playable,
                node is VisualNode,
                node.id,
                getPlayerCacheConfigId(node.id)
            )
            needsSetup = false
            player?.let {
                this.initPlayer(it)
            }
        }

        (player as AndroidKorviBaseExoPlayer).setVolume(playable.volume)
        (player as AndroidKorviBaseExoPlayer).setSpeed(playable.speed)

        if (views.isPlaying) {
            play()
        }
    }

    override fun reset() {
        super.reset()

        player?.apply {
            // Runs in a coroutine on views; an ExoPlayer-based player is flagged for setup,
            // rewound to zero and paused.
            views.launchImmediately {
                when (this@apply) {
                    is SimpleMediaPlayer -> close()
                    is AndroidKorviBaseExoPlayer -> {
                        needsSetup = true
                        seek(HRTimeSpan.ZERO)
                        pause()
                    }
                }
            }
        }
    }
}
