package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.AdjustmentType
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

/**
 * Remove a selected adjustment
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
data class RemoveAdjustmentAction(
    val target: ActionTarget,
    val type: AdjustmentType,
    override val isTransient: Boolean
) : TimelineAction(), CanBeTransient
