/*
 * Maps each Flow key to one LiveData, so repeated requests for an equal Flow key get the same
 * LiveData; closing the cache empties the map.
 */
package io.invideo.arch.core.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import io.invideo.coroutines.x.common.Closable

import kotlinx.coroutines.flow.Flow

class FlowLiveDataCache : Closable {
    private var isClosed: Boolean = false
    private val liveDataCache: MutableMap<Flow<*>, LiveData<*>> = HashMap()

    /**
     * The default factory converts the flow with asLiveData, so the first call for each flow
     * decides which LiveData is kept.
     */
    fun<T> getLiveDataFor(flow: Flow<T>): LiveData<T> {
        return getLiveDataOrPut(flow, flow::asLiveData)
    }

    fun <T> getLiveDataOrPut(
        flow: Flow<T>,
        defaultValue: () -> LiveData<T>
    ): LiveData<T> = closeProtected {
        @Suppress("UNCHECKED_CAST")
        liveDataCache.getOrPut(flow, defaultValue) as LiveData<T>
    }

    fun <T> removeLiveDataFor(
        flow: Flow<T>
    ): LiveData<T>? {
        @Suppress("UNCHECKED_CAST")
        return liveDataCache.remove(flow) as LiveData<T>?
    }

    fun clearLiveDataCache() {
        liveDataCache.clear()
    }

    override fun close() {
        clearLiveDataCache()
    }

    /**
     * check throws IllegalStateException when isClosed is true, before block runs.
     */
    private inline fun <T> closeProtected(block: () -> T): T {
        check(!isClosed) { "Attempt to use cache after it has been closed" }

        return block()
    }
}
