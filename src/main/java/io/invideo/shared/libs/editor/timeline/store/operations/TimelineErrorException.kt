/*
 * Wraps an action-specific TimelineError so it can be thrown as an exception.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

data class TimelineErrorException(val error: TimelineError) : TimelineStoreException()
