package io.invideo.shared.libs.editor.timeline.store.actions

/**
 * Remove a background
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
object RemoveBackgroundAction: TimelineAction()
