// Stands in for KorGE/korlibs 3.x (korio.android): the Android Context carried in the coroutine
// context, which resource reads use.
package com.soywiz.korio.android

import android.content.Context
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class AndroidCoroutineContext(val context: Context) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<AndroidCoroutineContext>
}

suspend fun <T> withAndroidContext(context: Context, callback: suspend CoroutineScope.() -> T): T =
    withContext(AndroidCoroutineContext(context)) { callback() }

suspend fun androidContextOrNull(): Context? = coroutineContext[AndroidCoroutineContext]?.context

suspend fun androidContext(): Context = androidContextOrNull() ?: error("Android context not set: use withAndroidContext")

fun CoroutineContext.androidContext(): Context = this[AndroidCoroutineContext]?.context ?: error("Android context not set: use withAndroidContext")
