/*
 * Wraps a TimelineReducer so that actions are applied one after another, each to the timeline
 * produced by the previous call, starting from the initial timeline.
 */
package io.invideo.shared.libs.remotetimeline.timelineconverter

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.TimelineReducer
import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.performAction

class Reducer(private val reducer: TimelineReducer, initialTimeline: Timeline) {
    private var lastTimeline: Timeline = initialTimeline

    /**
     * Saves the transaction's nextTimeline before returning, so call order decides the result and
     * currentTimeline reflects every execute made so far.
     */
    fun execute(action: TimelineAction): TimelineTransaction.Success =
        reducer.performAction(action = action, timeline = lastTimeline)
            .also { transaction -> lastTimeline = transaction.nextTimeline }

    fun currentTimeline(): Timeline = lastTimeline
}
