/*
 * Connects audio render nodes to KorviPlatformView instances. createView makes a view driven by
 * the given time provider. bind then copies the node's id, node, resource path and playback
 * settings onto that view, and fetches an optional frame interface from the injector. It then sets
 * up the player.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.View
import com.soywiz.korinject.injector
import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.renderer.video.KorviPlatformView
import io.invideo.shared.libs.graphics.renderer.video.VideoFrameInterface
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.media.avcore.Playable

class AudioMediator : Mediator<AudioNode, KorviPlatformView, RenderNode> {

    override fun createView(timeProvider: TimeProvider): KorviPlatformView {
        return KorviPlatformView(timeProvider)
    }

    override suspend fun bind(
        renderNode: AudioNode,
        view: KorviPlatformView,
        timeProvider: TimeProvider,
        createChildViews: suspend (RenderNode) -> Any?
    ) {
        view.nodeId = renderNode.id.value
        val injector = injector()
        // getOrNull leaves videoFrameInterface null when no VideoFrameInterface is registered,
        // rather than failing the bind.
        view.videoFrameInterface = injector.getOrNull(VideoFrameInterface::class)
        view.node = renderNode
        view.playable = Playable(
            vfsFile = getVfsFromPath(renderNode.resourcePath),
            start = renderNode.playStartTime,
            playDuration = renderNode.playDuration,
            speed = renderNode.speed,
            volume = renderNode.volume
        )
        // setUpPlayer runs after nodeId, the frame interface, node and playable are assigned, so
        // it sees those values. path is only set after it.
        view.setUpPlayer(false)
        view.path = renderNode.resourcePath.value

    }
}
