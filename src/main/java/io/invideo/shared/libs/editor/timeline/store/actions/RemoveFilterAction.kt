package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

/**
 * Removes a filter from the target
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
data class RemoveFilterAction(
    val target: ActionTarget,
    override val isTransient: Boolean
): TimelineAction(), CanBeTransient
