package io.invideo.shared.libs.editor.timeline.store.actions

/**
 * Base class marking user actions on a timeline
 */
sealed class TimelineAction
