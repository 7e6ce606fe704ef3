package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * Remove animation from a clip
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
data class RemoveAnimationAction(
    val clipId: Identifier,
    val type: AnimationType
): TimelineAction()
