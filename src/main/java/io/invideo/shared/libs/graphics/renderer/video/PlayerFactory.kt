/*
 * Hands out prepared ExoPlayer-backed KorviVideo players for playable media and drops players that
 * are no longer kept. getPlayer picks the video or audio provider from the injector and asks it
 * for a player under a key built from the node id and the playable's hash. It supplies a block
 * that builds a clipped media item, then sets volume and speed and prepares the player.
 * releasePlayers rebuilds the same keys from the preserved resources and hands them to each
 * provider's removeAllPlayers, so both paths must derive keys identically.
 */
package io.invideo.shared.libs.graphics.renderer.video

import com.google.android.exoplayer2.MediaItem
import com.soywiz.korinject.injector
import com.soywiz.korio.android.androidContext
import com.soywiz.korvi.KorviVideo
import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource
import io.invideo.shared.libs.media.avcore.AndroidKorviBaseExoPlayer
import io.invideo.shared.libs.media.avcore.ExoPlayerPool
import io.invideo.shared.libs.media.avcore.Playable
import io.invideo.shared.libs.media.avcore.generateExoPlayerSource

object PlayerFactory {

    suspend fun getPlayer(
        playable: Playable,
        isVideo: Boolean,
        nodeId: Identifier,
        poolId: Identifier?,
    ): KorviVideo {
        val provider = getPlayerProvider(isVideo)
        val context = androidContext()
        // The cast throws ClassCastException if the provider's pool is any other type.
        val playerPool = provider.getPlayerPool(poolId?.value) as ExoPlayerPool
        val playerId = playerId(nodeId, playable)
        return (provider.getPlayer(
            poolId?.value,
            playerId
        ) {
            val playerSrc = playable.vfsFile.generateExoPlayerSource()
            // The clip covers start to start plus duration, e.g. start 2 s and duration 3 s give
            // 2000 to 5000 ms.
            val clippingConfig = MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(playable.start.inWholeMilliseconds)
                .setEndPositionMs((playable.start + playable.playDuration).inWholeMilliseconds)
                .build()
            val mediaItem = MediaItem.Builder()
                .setUri(playerSrc)
                .setClippingConfiguration(clippingConfig)
                .build()
            val player = playerPool.requestPlayer(context)
            player.setMedia(mediaItem)
            player
        } as AndroidKorviBaseExoPlayer).also {
            // This runs on every call, for a reused player as well as a newly built one, before
            // volume, speed and prepare are applied.
            playerPool.movePlayerToEnd(it)
            it.apply {
                setVolume(playable.volume)
                setSpeed(playable.speed.toFloat())
                prepare()
            }
        }
    }

    /**
     * Plain concatenation, e.g. id "n1" and hash 42 give "n142". It only matches between the two
     * paths when an equal Playable yields an equal hashCode.
     */
    private fun playerId(nodeId: Identifier, resource: Playable) =
        "${nodeId.value}${resource.hashCode()}"

    private suspend fun getPlayerProvider(isVideo: Boolean): PlayerProvider {
        return if (isVideo)
            injector().get<VideoPlayerProvider>()
        else
            injector().get<AudioPlayerProvider>()
    }

    suspend fun releasePlayers(
        preservedResources: List<IVResource>,
    ) {
        val visualResources = preservedResources.filterIsInstance<IVResource.Visual>()
        val audioResources = preservedResources
            .filterIsInstance<IVResource.Audio>().map { it.audioNode }


        val videoPlayerProvider = injector().get<VideoPlayerProvider>()
        val audioPlayerProvider = injector().get<AudioPlayerProvider>()

        // ids of the preserved video players
        val videoNodesIds = visualResources.filter { it.node is Node.Video }.map {
            val node = it.node as Node.Video
            val vfs = getVfsFromPath(node.path)
            // Argument order must match the Playable built by callers of getPlayer, or the key's
            // hash differs.
            val playable = Playable(vfs, node.playStartTime, node.playDuration, node.speed, node.volume)
            playerId(it.id, playable)
        }.toSet().toList()
        videoPlayerProvider.removeAllPlayers(videoNodesIds)

        // Audio keys use the audio node's own id and resourcePath, in the same key format as
        // video.
        val audioPlayerIds = audioResources.map {
            val vfs = getVfsFromPath(it.resourcePath)
            val playable =
                Playable(vfs, it.playStartTime, it.playDuration, it.speed, it.volume)
            playerId(it.id, playable)
        }.toSet().toList()
        audioPlayerProvider.removeAllPlayers(audioPlayerIds)
    }

}
