/*
 * Pairs a Pager with its paging data stream, defaulting to the pager's own pagingData wrapped as a
 * non-null watchable flow.
 */
package io.invideo.shared.feature.sticker.data.mapper

import androidx.paging.PagingData
import com.kuuurt.paging.multiplatform.Pager
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow

data class PagerWrapperClass<K : Any, V : Any>(
    val pager: Pager<K, V>,
    val pagingData: NonNullWatchableFlow<PagingData<V>> = pager.pagingData.asNonNullWatchableFlow()
)
