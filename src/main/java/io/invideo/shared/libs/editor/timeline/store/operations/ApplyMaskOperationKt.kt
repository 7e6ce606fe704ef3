/*
 * Unwraps and wraps a clip's render node in a VisualNode.MaskContainer. removeMask returns the
 * clip with the container's child, or the clip unchanged. addMask wraps the current visual node
 * with the given mask under a fresh id, with default properties and no shaders or animations.
 */
@file:JvmName("ApplyMaskOperationKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.VisualNode

internal const val DEFAULT_MASK_SIZE = 200.0

public fun Clip.removeMask(): Clip {
    val curClipNode = this.renderNode
    if (curClipNode is VisualNode.MaskContainer) {
        return this.copy(renderNode = curClipNode.child)
    }
    return this
}

internal fun Clip.addMask(maskNode: VisualNode): Clip {
    val curClipNode = this.renderNode as? VisualNode ?: return this
    return this.copy(
        renderNode = VisualNode.MaskContainer(
            id = Identifier.createNew(),
            mask = maskNode,
            child = curClipNode,
            properties = Properties.DEFAULT,
            shaders = emptyList(),
            animations = emptyList(),
        ),
    )
}
