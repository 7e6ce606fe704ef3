// Stands in for Kuuurt's multiplatform-paging (com.kuuurt.paging.multiplatform, not served): on Android it is a
// thin layer over androidx.paging 3, which is served; this is that layer, with the members the app calls.
package com.kuuurt.paging.multiplatform

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Pages loaded by [getItems] from [initialKey] on, as androidx.paging data.
 */
class Pager<K : Any, V : Any>(
    clientScope: CoroutineScope,
    config: PagingConfig,
    initialKey: K,
    getItems: suspend (K, Int) -> PagingResult<K, V>,
) {
    val pagingData: Flow<PagingData<V>> = androidx.paging.Pager(config, initialKey) {
        object : PagingSource<K, V>() {
            override suspend fun load(params: LoadParams<K>): LoadResult<K, V> {
                val key = params.key ?: initialKey
                return try {
                    val result = getItems(key, params.loadSize)
                    LoadResult.Page(
                        data = result.items,
                        prevKey = if (key == initialKey) null else result.prevKey(),
                        nextKey = if (result.items.isEmpty()) null else result.nextKey(),
                    )
                } catch (error: Exception) {
                    LoadResult.Error(error)
                }
            }

            override fun getRefreshKey(state: PagingState<K, V>): K? = null
        }
    }.flow
}
