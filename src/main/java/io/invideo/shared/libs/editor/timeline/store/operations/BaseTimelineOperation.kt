package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction

/**
 * Interface which represents an operation which can be performed on a Timeline.
 */
sealed interface BaseTimelineOperation<T : TimelineAction, O> {

    /**
     * Performs an operation on a given [Timeline].
     * @param action an action which specifies an operation being performed on a Timeline.
     * @param timeline a Timeline instance on which the operation is being performed.
     * @return the result of the operation.
     */
    fun invoke(action: T, timeline: Timeline): O
}
