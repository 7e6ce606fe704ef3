/*
 * Describes a request to set one clip's speed, which may be marked transient, and the error raised
 * when that speed is rejected.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderNode

/**
 * Changes the clip speed to given multiplicand
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * Error.InvalidSpeed
 *
 */
class ChangeSpeedTimelineAction(
    val clipId: Identifier,
    val speed: Float,
    override val isTransient: Boolean
) : TimelineAction(), CanBeTransient {

    /**
     * Sealed, so speed-change failures are limited to the subclasses nested here.
     */
    sealed class Error: TimelineError {

        /**
         * Reports the node and the allowed range as Doubles, although the requested speed is a
         * Float.
         */
        data class InvalidSpeed(
            val renderNode: RenderNode,
            val minmumSpeed: Double,
            val maximumSpeed: Double
        ): Error()
    }
}
