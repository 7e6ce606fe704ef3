/*
 * Swaps a visual node's animations of one type for a new list, while animations of other types are
 * kept.
 */
@file:JvmName("AddAnimationOperationKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.graphics.rendernode.extensions.copy

internal fun VisualNode.addOrReplaceAnimations(
	inputType: AnimationType,
	animationList: List<Animation<NodeProperty>>,
): VisualNode {
	// the node stays unchanged unless every new animation is of the input type
	return when {
		// If any new animation carries another type, the node is returned as is and nothing is
		// added or removed. An empty list passes this check and removes every animation of the
		// input type.
		animationList.any { it.animationType != inputType } -> {
			this
		}
		else -> {
			val animations = animations.filter { it.animationType != inputType } + animationList
			copy(animations = animations)
		}
	}
}
