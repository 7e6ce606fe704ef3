/*
 * Reads paged data in plain tests by presenting it on Robolectric's main looper and polling until
 * enough items load or the time runs out.
 */
package io.invideo.shared.features

import android.os.Looper
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Shows paged data as a list screen does: a presenter collects it on the main thread, and this runs the main
 * looper until at least [count] items are loaded (reading the last one asks for the next page, as scrolling does).
 */
fun <T : Any> Flow<PagingData<T>>.awaitItems(count: Int, timeoutMillis: Long = 15_000): List<T> {
    // Main.immediate puts collection on the main looper, which the loop below drives by idling it.
    val scope = CoroutineScope(Dispatchers.Main.immediate)
    val presenter = object : PagingDataPresenter<T>() {
        // There is no view to update, so presented events are dropped. The presenter still keeps
        // count of the loaded items.
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) = Unit
    }
    // collectLatest switches to each new PagingData and drops the one before it.
    scope.launch { collectLatest { presenter.collectFrom(it) } }
    val end = System.currentTimeMillis() + timeoutMillis
    while (presenter.size < count && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // Reading the last loaded index acts like scrolling to the end, which triggers the next
        // page.
        if (presenter.size > 0) presenter[presenter.size - 1]
        // The pause gives background loads time to finish before the next idle.
        Thread.sleep(5)
    }
    // A last idle delivers anything that arrived after the loop ended.
    shadowOf(Looper.getMainLooper()).idle()
    val items = presenter.snapshot().items
    // Stops collection so no further pages load once the items are read.
    scope.cancel()
    // For example, with count 3 and only 2 items loaded after 15 000 ms, the test fails with "only
    // 2 of 3 items within 15000 ms".
    if (items.size < count) fail("only ${items.size} of $count items within $timeoutMillis ms")
    return items
}
