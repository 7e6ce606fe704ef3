package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

/**
 * Removes an applied grain
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
data class RemoveGrainAction(
    val target: ActionTarget,
    override val isTransient: Boolean
): TimelineAction(), CanBeTransient
