/*
 * Runs one action through the reducer, choosing the info-returning path when the operation
 * supports it, and packages the old timeline, the new timeline and any info into a successful
 * transaction.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction

fun TimelineReducer.performAction(action: TimelineAction, timeline: Timeline): TimelineTransaction.Success {
    val timelineActionInfo = if (this.willReturnInfo(action)) {
        this.reduceEmittingInfo(action, timeline)
    } else {
        TimelineWithInfo(
            timeline = this.reduce(action, timeline),
            additionalInfo = null
        )
    }
    // currentTimeline holds the timeline passed in, and nextTimeline the reduced one.
    return TimelineTransaction.Success(
        action = action,
        currentTimeline = timeline,
        nextTimeline = timelineActionInfo.timeline,
        additionalInfo = timelineActionInfo.additionalInfo
    )
}
