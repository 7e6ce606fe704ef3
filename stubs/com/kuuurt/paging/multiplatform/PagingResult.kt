// Stand-in for com.kuuurt:multiplatform-paging (not served): one loaded page and the keys around it.
package com.kuuurt.paging.multiplatform

class PagingResult<K : Any, V : Any>(
    val items: List<V>,
    val currentKey: K? = null,
    val prevKey: () -> K?,
    val nextKey: () -> K?
)
