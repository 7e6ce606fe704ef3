/*
 * Converts dp to rounded pixels using the screen's horizontal dpi.
 */
package io.invideo.muses.androidInVideo.mediatrim.util

import android.content.Context
import android.util.DisplayMetrics
import kotlin.math.roundToInt

fun Context.dpToPx(dp: Int): Int {
    val displayMetrics = resources.displayMetrics
    // For example, 10 dp at xdpi 320 gives 10 × 320 / 160 = 20 px.
    return (dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
}
