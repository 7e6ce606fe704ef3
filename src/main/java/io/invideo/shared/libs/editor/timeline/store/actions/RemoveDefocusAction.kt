package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

/**
 * Delete an applied defocus from the given target
 *
 * [SuccessResult]
 * NA
 *
 */
data class RemoveDefocusAction(
    val target: ActionTarget,
    override val isTransient: Boolean
): TimelineAction(), CanBeTransient
