// Stands in for Kuuurt's multiplatform-paging (com.kuuurt.paging.multiplatform.helpers, not served).
package com.kuuurt.paging.multiplatform.helpers

import androidx.paging.PagingData
import androidx.paging.cachedIn as pagingCachedIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Shares one loaded set of pages among the flow's collectors, as androidx.paging's cachedIn does.
 */
fun <T : Any> Flow<PagingData<T>>.cachedIn(scope: CoroutineScope): Flow<PagingData<T>> =
    pagingCachedIn(scope)
