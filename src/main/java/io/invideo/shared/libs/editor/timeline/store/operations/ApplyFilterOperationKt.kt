/*
 * Applies a shader to a clip's base clip node and writes the result back through updateNode; a
 * clip whose render node is not a VisualNode is returned unchanged.
 */
@file:JvmName("ApplyFilterOperationKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

internal fun Clip.applyFilterOnClip(filterShader: Shader): Clip {
    val root = this.renderNode as? VisualNode ?: return this
    return this.updateNode(root.getBaseClipNode().applyShader(filterShader))
}
