/*
 * Rebuilds one clip without its defocus shader: for a VisualNode render node, the base clip node
 * loses its DEFOCUS shader and is copied into the clip, while any other node type returns the clip
 * as is.
 */
@file:JvmName("RemoveDefocusOperationKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

internal fun removeDefocusFromClip(clip: Clip): Clip =
    clip.renderNode.takeIf { it is VisualNode }
        ?.let { it as VisualNode }
        ?.let { node ->
            node.getBaseClipNode().removeShader(ShaderType.DEFOCUS)
                .let { clip.copy(renderNode = it) }
        }
        ?: clip
