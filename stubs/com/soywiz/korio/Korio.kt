// Stands in for KorGE/korlibs 3.x (korio): Korio(context) { }, which runs the app's entry in a
// coroutine with the Android context set.
package com.soywiz.korio

import android.content.Context
import com.soywiz.korio.android.withAndroidContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun Korio(context: Context, entry: suspend CoroutineScope.() -> Unit) = withAndroidContext(context) { coroutineScope { entry() } }
