package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget

/**
 * Delete an applied mask from the given target
 *
 * [SuccessResult]
 * NA
 *
 */
data class RemoveMaskAction(
    val target: ActionTarget
): TimelineAction()
