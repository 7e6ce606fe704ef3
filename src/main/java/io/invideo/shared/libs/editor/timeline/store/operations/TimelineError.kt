package io.invideo.shared.libs.editor.timeline.store.operations

/**
 * Marker for the errors an action can report; each action declares its own Error enum.
 */
interface TimelineError
