/*
 * Pool of ExoPlayer wrappers in a deque whose front is the least recently used: requestPlayer
 * creates players up to the limit and then recycles the front one, movePlayerToEnd refreshes
 * recency, and clear releases them all.
 */
package io.invideo.shared.libs.media.avcore

import android.content.Context
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.ResourcesVfs
import com.soywiz.korvi.KorviVideo

/**
 * Keeps at most [maxPlayers] ExoPlayers, ordered from least to most recently used. A request
 * beyond the limit hands back the least recently used player for new media.
 */
class ExoPlayerPool(private val maxPlayers: Int, private val isVideo: Boolean) : PlayerPool {
    private val players = ArrayDeque<AndroidKorviBaseExoPlayer>()

    fun requestPlayer(context: Context): AndroidKorviBaseExoPlayer {
        if (players.size >= maxPlayers) {
            // Recycled, not released: the front player moves to the back as the most recently used
            // and is returned as it is.
            return players.removeFirst().also { players.addLast(it) }
        }
        val player = if (isVideo) AndroidKorviVideoExoPlayer(context) else AndroidKorviBaseExoPlayer(context)
        players.addLast(player)
        return player
    }

    /** Marks [player] as the most recently used. */
    fun movePlayerToEnd(player: AndroidKorviBaseExoPlayer) {
        // A player not in the pool is ignored, so a removed player is not added back.
        if (players.remove(player)) players.addLast(player)
    }

    val size: Int get() = players.size

    override fun removePlayer(player: KorviVideo) {
        // Only drops the player from the pool; releasing happens in clear.
        players.remove(player)
    }

    override fun clear() {
        players.forEach { it.release() }
        players.clear()
    }
}

/** The address ExoPlayer reads this file from: a bundled asset or a path on disk. */
fun VfsFile.generateExoPlayerSource(): String =
    if (vfs === ResourcesVfs) "asset:///$path" else absolutePath
