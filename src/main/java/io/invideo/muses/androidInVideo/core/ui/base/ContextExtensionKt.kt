/*
 * Context helpers for colour drawables, dp-to-pixel conversion, display metrics and long toasts.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat

fun Context.colorDrawableById(colorId: Int): ColorDrawable {
    return colorDrawable(ContextCompat.getColor(this, colorId))
}

fun Context.colorDrawable(color: Int): ColorDrawable {
    return ColorDrawable(color)
}

fun Context.dpToPx(dp: Int): Int {
    // The product is truncated toward zero: 3 dp at density 2.625 gives 7.875, which returns 7.
    return (dp * resources.displayMetrics.density).toInt()
}

fun Context.displayMetrics(): DisplayMetrics {
    val displayMetrics = DisplayMetrics()
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // Fills the metrics of the default display, read through the window service.
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics
}

/**
 * Unlike dpToPx, this keeps the fraction: 3 dp at density 2.625 gives 7.875.
 */
fun Context.dpToPixelFloat(dp: Float): Float = dp * resources.displayMetrics.density

inline fun Context.toast(message: () -> String) = Toast.makeText(this, message(), Toast.LENGTH_LONG).show()
