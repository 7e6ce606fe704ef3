/*
 * Lets tests block on view-model flows under Robolectric by pumping the main looper between short
 * sleeps until a value matches or the timeout passes.
 */
package io.invideo.shared.features

import android.os.Looper
import io.invideo.coroutines.x.flow.WatchableFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Watches the flow as a screen does (on the main dispatcher) and runs the main looper until a value passes
 * [predicate]; the view models' work runs on their own dispatchers and posts back to the main thread.
 */
fun <T> WatchableFlow<T>.await(timeoutMillis: Long = 15_000, predicate: (T) -> Boolean): T {
    val scope = CoroutineScope(Dispatchers.Main.immediate)
    var found: T? = null
    // A match is marked by seen rather than by found != null, so a matching null value still ends
    // the wait; only the first match is kept, while last feeds the failure message.
    var seen = false
    var last: T? = null
    val watch = watch(scope) { last = it; if (!seen && predicate(it)) { found = it; seen = true } }
    val end = System.currentTimeMillis() + timeoutMillis
    while (!seen && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (!seen) Thread.sleep(5)
    }
    // The watch and the scope end before failing, so no collector outlives the test.
    watch.close()
    scope.cancel()
    if (!seen) fail("no matching value within $timeoutMillis ms; last $last")
    @Suppress("UNCHECKED_CAST")
    return found as T
}


/** The same for a view model's StateFlow, collected as a screen collects it (a lazily shared flow starts then). */
fun <T> StateFlow<T>.await(timeoutMillis: Long = 15_000, predicate: (T) -> Boolean): T {
    val scope = CoroutineScope(Dispatchers.Main.immediate)
    // The empty collector only keeps a subscriber attached; the loop reads value directly.
    scope.launch { collect { } }
    val end = System.currentTimeMillis() + timeoutMillis
    while (!predicate(value) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    scope.cancel()
    if (!predicate(value)) fail("no matching value within $timeoutMillis ms; last $value")
    return value
}
