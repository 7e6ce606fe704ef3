/*
 * Disk and network work both map to Dispatchers.IO, so they share one dispatcher.
 */
package io.invideo.coroutines.x.dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Suppress("NOTHING_TO_INLINE")
inline fun diskDispatcher(): CoroutineDispatcher = Dispatchers.IO

@Suppress("NOTHING_TO_INLINE")
inline fun networkDispatcher(): CoroutineDispatcher = Dispatchers.IO
