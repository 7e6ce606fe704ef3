/*
 * Uses the same pure delegation as the non-null wrapper; only the type differs.
 */
package io.invideo.coroutines.x.flow

class NullWatchableFlow<T>(
    private val watchableFlow: WatchableFlow<T>
) : WatchableFlow<T> by watchableFlow
