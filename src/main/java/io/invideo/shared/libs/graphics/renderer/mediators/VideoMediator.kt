/*
 * Gives a video node a view on screen: createView wraps a KorviPlatformView in an IVContainer, and
 * bindProperties copies the node's fit type, id, size, path, playback settings and shader filters
 * onto that inner view. bindProperties casts ivContent to KorviPlatformView, so it expects a
 * container made by createView.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korinject.injector

import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.renderer.video.KorviPlatformView
import io.invideo.shared.libs.graphics.renderer.video.VideoFrameInterface
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.media.avcore.Playable

class VideoMediator : VisualMediator<VisualNode.Leaf<Node.Video>, IVContainer> {
    override fun createView(timeProvider: TimeProvider): IVContainer =
        IVContainer().apply {
            ivContent = KorviPlatformView(timeProvider)
        }
    override suspend fun bindProperties(
        renderNode: VisualNode.Leaf<Node.Video>,
        view: IVContainer,
        bind: suspend (VisualNode) -> Unit
    ) {

        (view.ivContent as KorviPlatformView).apply {
            this.fitType = renderNode.node.fitType
            this.nodeId = renderNode.id.value
            // getOrNull yields null when the injector has no VideoFrameInterface registered, so
            // the view may get null here.
            this.videoFrameInterface = injector().getOrNull<VideoFrameInterface>()
            this.node = renderNode
            // The Playable is rebuilt from the node on every bind, so edits to path, start time,
            // duration, speed or volume reach the view.
            this.playable = (
                Playable(
                    getVfsFromPath(renderNode.node.path),
                    renderNode.node.playStartTime,
                    renderNode.node.playDuration,
                    renderNode.node.speed,
                    renderNode.node.volume
                )
            )
            // Runs after playable is assigned, so the player set-up sees this bind's Playable.
            this.setUpPlayer(false)
            this.setViewWidth(renderNode.node.size.width)
            this.setViewHeight(renderNode.node.size.height)
            this.path = renderNode.node.path.value
            val shaders = renderNode.shaders
            val filters = getShaderFilterList(shaders, ivResources())
            // Clears the previous filter before this node's shader list is applied, so filters
            // from an earlier bind are not kept.
            this.removeImageFilter()
            filters.forEach {
                this.setImageFilter(it)
            }
        }
        // Called after every inner-view property is set, so the container updates from the
        // finished state.
        view.updateProps()
    }
}
