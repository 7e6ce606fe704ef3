/*
 * Reads and repositions a visual node's IN and OUT animations by type, returning durations or a
 * new copied node instead of changing the receiver.
 */
package io.invideo.shared.libs.editor.timeline.store.extensions

import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy
import kotlin.time.Duration

/**
 * Only the first IN animation counts; zero when the node has none.
 */
fun VisualNode.animationInDuration(): Duration {
    return animations.firstOrNull { it.animationType == AnimationType.IN }?.duration
        ?: Duration.ZERO
}

fun VisualNode.animationOutDuration(): Duration {
    return animations.firstOrNull { it.animationType == AnimationType.OUT }?.duration
        ?: Duration.ZERO
}

fun VisualNode.updateAnimationStart(
    clipDuration: Duration,
    animationType: AnimationType,
    updatedDuration: Duration,
): VisualNode {
    val newStart = when (animationType) {
        AnimationType.IN -> Duration.ZERO
        // OUT animations start so they end with the clip: clip 10s with updated 2s gives start 8s.
        AnimationType.OUT -> clipDuration - updatedDuration
    }
    // Every animation of the given type gets the same start; only startTime changes, so durations
    // stay as before.
    val updatedAnimations = animations.map { animation ->
        if (animation.animationType == animationType) {
            animation.copy(startTime = newStart)
        } else {
            animation
        }
    }
    return copy(animations = updatedAnimations)
}
