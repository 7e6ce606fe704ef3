package io.invideo.shared.libs.editor.timeline.store.operations

/**
 * Sealed, so every error type must sit in this package and module.
 */
sealed interface TimelineError
