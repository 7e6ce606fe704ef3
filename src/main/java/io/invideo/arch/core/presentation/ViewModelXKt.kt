/*
 * Stores one FlowLiveDataCache per ViewModel in its bag under a fixed key, created on first use,
 * so cached LiveData are emptied when the ViewModel is cleared.
 */
package io.invideo.arch.core.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import kotlinx.coroutines.flow.Flow

internal fun ViewModel.getFlowLiveDataCache(): FlowLiveDataCache {
    return bagOfTags.getTagOrPut(FLOW_LIVE_DATA_CACHE_KEY) {
        FlowLiveDataCache()
    }
}

fun <T> ViewModel.getLiveDataFor(flow: Flow<T>): LiveData<T> {
    return getLiveDataOrPut(flow, flow::asLiveData)
}

fun <T> ViewModel.getLiveDataOrPut(
    flow: Flow<T>,
    defaultValue: () -> LiveData<T>
): LiveData<T> {
    return getFlowLiveDataCache().getLiveDataOrPut(flow, defaultValue)
}

private const val FLOW_LIVE_DATA_CACHE_KEY = "flowLiveDataCache"
