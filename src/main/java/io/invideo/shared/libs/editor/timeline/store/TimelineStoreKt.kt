/*
 * Turns any throwable into a TimelineStoreException: store exceptions pass through unchanged, and
 * anything else becomes the cause of a TimelineOperationException.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.operations.TimelineOperationException
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineStoreException

internal fun Throwable.asTimelineStoreException(): TimelineStoreException {
    return (this as? TimelineStoreException) ?: TimelineOperationException(cause = this)
}
