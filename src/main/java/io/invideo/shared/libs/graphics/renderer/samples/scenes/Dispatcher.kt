/*
 * Turns resource, render-tree, start-time and cache-config calls into matching renderer events and
 * dispatches each on the Views' game window, where registered listeners receive it. Each of these
 * five methods wraps its arguments, unchanged, in one event and hands it off. Apart from the Views
 * reference it keeps no state. The playback controls play, pause, seek and resize only print a
 * message and send no event.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.Views

import io.invideo.shared.libs.editor.timeline.playback.IVEventDispatcher
import io.invideo.shared.libs.graphics.renderer.AssignPlayerCacheConfigIdEvent
import io.invideo.shared.libs.graphics.renderer.ReleaseResourceEvent
import io.invideo.shared.libs.graphics.renderer.RenderTreeEvent
import io.invideo.shared.libs.graphics.renderer.SetNodesStartTimeEvent
import io.invideo.shared.libs.graphics.renderer.UpdateResourceEvent
import io.invideo.shared.libs.graphics.renderer.extensions.dispatchAssignPlayerCacheConfigIdEvent
import io.invideo.shared.libs.graphics.renderer.extensions.dispatchRenderTreeEvent
import io.invideo.shared.libs.graphics.renderer.extensions.dispatchReleaseResourcesEvent
import io.invideo.shared.libs.graphics.renderer.extensions.dispatchSetNodesStartTimeEvent
import io.invideo.shared.libs.graphics.renderer.extensions.dispatchUpdateResourcesEvent
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource

import kotlin.time.Duration

class Dispatcher(
    val views: Views
): IVEventDispatcher {
    override fun updateResources(resource: IVResource, shouldLoad: Boolean) {
        val event = UpdateResourceEvent(resource, shouldLoad)
        views.gameWindow.dispatchUpdateResourcesEvent(event)
    }

    /**
     * preservedResources lists the resources to keep, and the event carries the list as given, so
     * an empty list is passed on too.
     */
    override fun releaseResources(preservedResources: List<IVResource>) {
        val event = ReleaseResourceEvent(preservedResources)
        views.gameWindow.dispatchReleaseResourcesEvent(event)
    }

    override fun updateRenderTree(renderTree: RenderTree) {
        val event = RenderTreeEvent(renderTree)
        views.gameWindow.dispatchRenderTreeEvent(event)
    }

    /**
     * The whole node-to-start-time map goes out in a single event rather than one event per node.
     */
    override fun updateNodesStartTime(nodesStartTime: Map<Identifier, Duration>) {
        val event = SetNodesStartTimeEvent(nodesStartTime)
        views.gameWindow.dispatchSetNodesStartTimeEvent(event)
    }

    override fun assignPlayerCacheConfigId(nodeToPlayerCacheConfigIdMap: Map<Identifier, Identifier>) {
        val event = AssignPlayerCacheConfigIdEvent(nodeToPlayerCacheConfigIdMap)
        views.gameWindow.dispatchAssignPlayerCacheConfigIdEvent(event)
    }

    /**
     * print adds no newline, so calls in a row run together on one line, for example "playpause".
     */
    override fun play() {
        print("play")
    }

    override fun pause() {
        print("pause")
    }

    /**
     * The seek time is printed as a raw millisecond count, for example "seek: 1500".
     */
    override fun seek(seekTimeMs: Long) {
        print("seek: $seekTimeMs")
    }

    override fun resize(size: Size) {
        print("resize: $size")
    }
}
