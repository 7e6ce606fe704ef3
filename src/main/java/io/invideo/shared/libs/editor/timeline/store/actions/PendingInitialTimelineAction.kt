package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

/**
 * Awaiting for some computation action
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */


object PendingInitialTimelineAction: TimelineAction(), CanBeTransient {

    /**
     * A singleton that is always transient, with no non-transient variant.
     */
    override val isTransient: Boolean
        get() = true
}
