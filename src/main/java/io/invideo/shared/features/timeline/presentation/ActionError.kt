/*
 * A sealed set of rejected timeline edits. Each case carries the values needed to explain the
 * rejection, such as durations, the clip's node type or a speed range.
 */
package io.invideo.shared.features.timeline.presentation

import io.invideo.shared.libs.editor.timeline.store.RenderNodeType

sealed class ActionError {
    data class InvalidTrimDuration(
        val allowedDuration: Double
    ) : ActionError()

    data class ReplaceInvalidPlayDuration(
        val newDuration: Double,
        val oldDuration: Double
    ) : ActionError()

    data class MinimumClipDuration(
        val clipType: RenderNodeType,
        val minimumDuration: Double
    ) : ActionError()

    data class ClipStartTimeIsHigherThanBaseMedia(val clipType: RenderNodeType) : ActionError()

    /**
     * Holds the allowed speed range as its lower and upper bounds.
     */
    data class InvalidSpeed(
        val clipType: RenderNodeType,
        val minimumSpeed: Double,
        val maximumSpeed: Double
    ) : ActionError()
}
