/*
 * Timeline action that names a clip by Identifier and gives the replacement media. It also nests
 * an additional-info record and an error type. It is not a data class, so two instances compare by
 * identity.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

class ReplaceClipTimelineAction(
    val clipId: Identifier,
    val media: AddClipTimelineAction.Media
): TimelineAction() {
    /**
     * Additional info recording a clip's Identifier and its start as a Duration.
     */
    data class Info(
        val clipId: Identifier,
        val clipStart: Duration
    ) : AdditionalInfo

    sealed class Error : TimelineError {
        /**
         * Stores the new and old durations as Doubles, unlike the Duration used in Info.
         */
        data class ReplaceInvalidPlayDuration(
                val newDuration: Double,
                val oldDuration: Double
        ) : Error()
    }
}
