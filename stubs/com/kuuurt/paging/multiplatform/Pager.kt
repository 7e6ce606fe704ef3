// Stand-in for com.kuuurt:multiplatform-paging (not served): its Android Pager, built on androidx.paging.
package com.kuuurt.paging.multiplatform

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Pages keyed by K: the first load asks [loadData] for [initialKey], later loads for the keys the
 * previous page's [PagingResult] gives. An empty page ends the list.
 */
class Pager<K : Any, V : Any>(
    val clientScope: CoroutineScope,
    val config: PagingConfig,
    val initialKey: K,
    val loadData: suspend (K, Int) -> PagingResult<K, V>
) {
    val pagingData: Flow<PagingData<V>> = androidx.paging.Pager(config) {
        object : PagingSource<K, V>() {
            override fun getRefreshKey(state: PagingState<K, V>): K? = null

            override suspend fun load(params: LoadParams<K>): LoadResult<K, V> {
                val currentKey = params.key ?: initialKey
                return try {
                    val result = loadData(currentKey, params.loadSize)
                    LoadResult.Page(
                        data = result.items,
                        prevKey = if (currentKey == initialKey) null else result.prevKey(),
                        nextKey = if (result.items.isEmpty()) null else result.nextKey()
                    )
                } catch (e: Exception) {
                    LoadResult.Error(e)
                }
            }
        }
    }.flow
}
