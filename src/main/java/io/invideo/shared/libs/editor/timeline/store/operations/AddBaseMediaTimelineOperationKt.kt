/*
 * Replaces the size of an image, video or gif leaf node and returns every other node unchanged.
 */
@file:JvmName("AddBaseMediaTimelineOperationKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode

fun VisualNode.overrideMediaSize(size: Size): VisualNode {
	return when (this) {
		is VisualNode.Leaf<*> -> with(this as VisualNode.Leaf<Node>) {
			// The cast to Leaf<Node> lets copy accept the resized node of any Node subtype. Leaves
			// holding other node kinds fall through to else.
			when (val node = this.node) {
				is Node.Image ->
					this.copy(
						node =
							node.copy(
								size = size,
							),
					)
				is Node.Video ->
					this.copy(
						node =
							node.copy(
								size = size,
							),
					)
				is Node.Gif ->
					this.copy(
						node =
							node.copy(
								size = size,
							),
					)

				else -> this
			}
		}
		else -> this
	}
}
