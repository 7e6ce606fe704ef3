/*
 * Builds a Playable from an audio node's path, start time, duration, speed and volume. It then
 * requests a player from PlayerFactory, keyed by id and the optional poolId.
 */
@file:JvmName("AudioMediatorKt")

package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.korio.async.launchImmediately
import com.soywiz.korio.resources.Resources
import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.renderer.video.PlayerFactory
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.media.avcore.Playable

fun AudioNode.updateResources(
    resources: Resources,
    shouldLoad: Boolean,
    id: Identifier,
    poolId: Identifier?
) {
    val path = resourcePath
    val startAt = playStartTime
    val duration = playDuration
    val volume = volume
    val speed = speed

    val playable = Playable(
        vfsFile = getVfsFromPath(path),
        start = startAt,
        playDuration = duration,
        speed = speed,
        volume = volume
    )
    // The request is launched on the resources' coroutine context and is not awaited. This
    // function therefore returns while the player may still be loading.
    resources.coroutineContext.launchImmediately {
        PlayerFactory.getPlayer(playable, false, id, poolId)
    }

}
