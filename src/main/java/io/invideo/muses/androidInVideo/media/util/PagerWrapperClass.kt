/*
 * Pairs a pager with its paging data, which by default is the pager's own flow wrapped once as a
 * non-null watchable flow.
 */
package io.invideo.muses.androidInvideo.media.util

import androidx.paging.PagingData

import com.kuuurt.paging.multiplatform.Pager

import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow

data class PagerWrapperClass<K : Any, V : Any>(
    val pager: Pager<K, V>,
    val pagingData: NonNullWatchableFlow<PagingData<V>> = pager.pagingData.asNonNullWatchableFlow()
) {

}
