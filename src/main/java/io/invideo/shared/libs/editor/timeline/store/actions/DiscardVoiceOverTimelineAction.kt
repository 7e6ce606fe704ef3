package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

/**
 * Discard the voice over action
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
class DiscardVoiceOverTimelineAction: TimelineAction(), CanBeTransient {

    /**
     * Always transient, unlike actions that take isTransient as a parameter.
     */
    override val isTransient: Boolean = true
}
