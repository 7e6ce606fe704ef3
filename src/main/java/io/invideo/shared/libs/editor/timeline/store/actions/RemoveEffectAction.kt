package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

/**
 * Removes effect from the target
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
data class RemoveEffectAction(
    val target: ActionTarget,
    override val isTransient: Boolean
): TimelineAction(), CanBeTransient
