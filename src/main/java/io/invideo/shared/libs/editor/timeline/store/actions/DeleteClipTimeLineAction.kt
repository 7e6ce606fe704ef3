package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * Delete a timeline clip
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
class DeleteClipTimeLineAction(val clipId: Identifier) : TimelineAction()
