/*
 * Wraps a flow as a WatchableFlow and then in the nullable or non-null marker class; both wrappers
 * only delegate and add no checks.
 */
package io.invideo.coroutines.x.flow

import kotlinx.coroutines.flow.Flow

@Suppress("NOTHING_TO_INLINE")
inline fun <T> Flow<T>.asNonNullWatchableFlow(): NonNullWatchableFlow<T> {
    return NonNullWatchableFlow(asWatchableFlow())
}

/**
 * This function doesn't use compile-time nullability
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T> Flow<T>.asNullWatchableFlow(): NullWatchableFlow<T> {
    return NullWatchableFlow(asWatchableFlow())
}
