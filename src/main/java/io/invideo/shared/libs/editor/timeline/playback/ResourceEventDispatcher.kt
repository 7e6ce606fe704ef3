/*
 * Declares the calls a player receives to resize its output, release resources except a kept list,
 * load or unload one resource, take per-node start times and cache-config ids, and swap in a new
 * render tree; the interface itself imposes no call order.
 */
package io.invideo.shared.libs.editor.timeline.playback

import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource
import kotlin.time.Duration

interface ResourceEventDispatcher {
    fun resize(size: Size)
    fun releaseResources(preservedResources: List<IVResource>)
    fun updateResources(resource: IVResource, shouldLoad: Boolean)
    fun updateNodesStartTime(nodesStartTime: Map<Identifier, Duration>)
    fun assignPlayerCacheConfigId(nodeToPlayerCacheConfigIdMap: Map<Identifier, Identifier>)
    fun updateRenderTree(renderTree: RenderTree)
}
