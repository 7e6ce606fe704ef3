/*
 * Gets horizontal pixels per inch from the Android display metrics reached through the Views
 * coroutine context.
 */
@file:JvmName("PixelsPerInchAndroidKt")

package io.invideo.shared.libs.graphics.renderer.units

import com.soywiz.korge.view.Views
import com.soywiz.korio.android.androidContext

fun getPixelsPerInch(views: Views): Double {
    return views.coroutineContext.androidContext().resources.displayMetrics.xdpi.toDouble()
}
