/*
 * Single entry point that wraps any Flow in WatchableFlowImpl.
 */
package io.invideo.coroutines.x.flow

import kotlinx.coroutines.flow.Flow

fun <T> Flow<T>.asWatchableFlow(): WatchableFlow<T> {
    return WatchableFlowImpl(this)
}
