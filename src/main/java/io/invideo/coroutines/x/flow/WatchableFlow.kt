/*
 * A Flow that can also be watched in a scope through a callback, returning a Closable handle.
 */
package io.invideo.coroutines.x.flow

import io.invideo.coroutines.x.common.Closable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface WatchableFlow<T> : Flow<T> {
    fun watch(scope: CoroutineScope, block: (T) -> Unit): Closable
}
