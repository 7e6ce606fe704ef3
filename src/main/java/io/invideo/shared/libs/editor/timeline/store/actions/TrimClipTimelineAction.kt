/*
 * Carries a request to trim one clip from a given handle, with its new start time, play start time
 * and duration, along with the error and info types tied to it.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

class TrimClipTimelineAction(
    val clipId: Identifier,
    val startTime: Duration,
    val playStartTime: Duration,
    val clipDuration: Duration,
    val handle: TrimHandle

) : TimelineAction() {
    /**
     * It implements TimelineError, so it can be reported as this action's failure; it is the only
     * value declared.
     */
    enum class Error: TimelineError {
        MINIMUM_ALLOWED_TRIM_DURATION
    }
    data class Info(val clipId: Identifier) : AdditionalInfo
}
