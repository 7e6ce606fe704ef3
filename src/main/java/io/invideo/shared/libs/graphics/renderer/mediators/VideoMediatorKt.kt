/*
 * Extension functions for a video node's resources. updateResources builds a Playable from the
 * node and asks PlayerFactory for a player on the resources' coroutine context, and
 * releaseResources only prints the resources.
 */
@file:JvmName("VideoMediatorKt")

package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.korio.async.launchImmediately
import com.soywiz.korio.resources.Resources

import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.renderer.video.PlayerFactory
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.media.avcore.Playable

fun Node.Video.updateResources(
    resources: Resources,
    shouldLoad: Boolean,
    id: Identifier,
    poolId: Identifier?
) {
    println(shouldLoad)
    var playable = Playable(
        getVfsFromPath(this.path),
        this.playStartTime,
        this.playDuration,
        this.speed,
        this.volume
    )
    // launchImmediately starts the request without waiting for it, so this function can return
    // before the player exists.
    resources.coroutineContext.launchImmediately {
        PlayerFactory.getPlayer(playable, true, id, poolId)
    }

}

fun Node.Video.releaseResources(
    resources: Resources
) {
    println(resources)
}
