/*
 * Turns a failure into a message for an invalid project: timeline errors get readable text, and
 * other throwables keep their own message, which may be null.
 */
package io.invideo.shared.features.project

import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineErrorException

fun Throwable.invalidProjectMessage(): String? = when (this) {
    is TimelineErrorException -> error.errorMessage()
    else -> message
}

private fun TimelineError.errorMessage(): String {
    return when (this) {
        // Only this case has custom text; every other timeline error falls back to its toString().
        AddBaseMediaTimelineAction.Error.MINIMUM_CLIP_DURATION -> "Some of the selected clip(s) are too short"
        else -> toString()
    }
}
