/*
 * Builds a copy of a visual node whose animation list keeps only animations of other types;
 * RemoveAnimationOp relies on it to produce the replacement node.
 */
@file:JvmName("RemoveAnimationOpKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.graphics.rendernode.extensions.copy

internal fun VisualNode.removeAnimations(animationType: AnimationType): VisualNode {
    // Compares each animation's animationType extension value; when nothing matches, the copy
    // holds an equal list, and an empty list stays empty.
    val animations: List<Animation<NodeProperty>> = animations.filter { animation -> animation.animationType != animationType }
    return copy(animations = animations)
}
