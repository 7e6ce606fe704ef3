/*
 * Returns a copy of the clip with the ADJUSTMENT shader named after the adjustment type removed
 * from its base clip node. A clip whose render node is not visual, or that has no base clip node,
 * comes back unchanged.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.AdjustmentType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

internal fun Clip.removeAdjustmentFromClip(type: AdjustmentType): Clip {
    val renderNode = (renderNode as? VisualNode)?.getBaseClipNode()
        ?: return this
    return copy(
        renderNode =
        renderNode.removeShader(ShaderType.ADJUSTMENT, type.name)
    )
}
