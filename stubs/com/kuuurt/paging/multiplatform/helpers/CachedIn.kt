// Stand-in for com.kuuurt:multiplatform-paging (not served): keeps loaded pages in a scope.
package com.kuuurt.paging.multiplatform.helpers

import androidx.paging.PagingData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import androidx.paging.cachedIn as androidxCachedIn

fun <T : Any> Flow<PagingData<T>>.cachedIn(scope: CoroutineScope): Flow<PagingData<T>> = androidxCachedIn(scope)
