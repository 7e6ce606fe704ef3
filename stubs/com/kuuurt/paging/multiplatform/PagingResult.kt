// Stands in for Kuuurt's multiplatform-paging (com.kuuurt.paging.multiplatform, not served): one loaded page.
package com.kuuurt.paging.multiplatform

/**
 * A page of [items] loaded with [currentKey]; [prevKey] and [nextKey] give the keys of the pages around it.
 */
class PagingResult<K : Any, V : Any>(
    val items: List<V>,
    val currentKey: K? = null,
    val prevKey: () -> K?,
    val nextKey: () -> K?,
    val itemsBefore: Int = 0,
)
