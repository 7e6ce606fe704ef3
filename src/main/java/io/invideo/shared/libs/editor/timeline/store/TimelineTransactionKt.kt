/*
 * Gives the timeline to continue from: nextTimeline on success, unchanged currentTimeline on
 * failure.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.Timeline

val TimelineTransaction.activeTimeline: Timeline
    get() = when (this) {
        is TimelineTransaction.Success -> nextTimeline
        is TimelineTransaction.Failure -> currentTimeline
    }
