package io.invideo.shared.features.audioSelection.data.mapper

import androidx.paging.PagingData
import com.kuuurt.paging.multiplatform.Pager
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow

/**
 * Exposes the pager's `Flow<PagingData<V>>` as a `NonNullWatchableFlow<PagingData<V>>`.
 */
data class PagerWrapperClass<K : Any, V : Any>(
    val pager: Pager<K, V>,
    val pagingData: NonNullWatchableFlow<PagingData<V>> = pager.pagingData.asNonNullWatchableFlow()
)
