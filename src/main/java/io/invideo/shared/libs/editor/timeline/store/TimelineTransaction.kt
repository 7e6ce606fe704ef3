/*
 * Records the outcome of applying one timeline action: both variants keep the action and its
 * starting timeline, success adds the resulting timeline and optional extra info, failure adds the
 * store exception.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineStoreException

sealed class TimelineTransaction {
    abstract val action: TimelineAction
    abstract val currentTimeline: Timeline

    data class Success(
        override val action: TimelineAction,
        override val currentTimeline: Timeline,
        val nextTimeline: Timeline,
        val additionalInfo: AdditionalInfo? = null,
    ) : TimelineTransaction()

    /**
     * Failure has no next timeline, so readers fall back to currentTimeline.
     */
    data class Failure(
        override val action: TimelineAction,
        override val currentTimeline: Timeline,
        val throwable: TimelineStoreException,
    ) : TimelineTransaction()
}
