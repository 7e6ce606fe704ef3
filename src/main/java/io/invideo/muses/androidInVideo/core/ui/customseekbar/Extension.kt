/*
 * Provides BigDecimal stepping and counting helpers and a float formatter that uses a dot as the
 * decimal separator and never shows a negative zero.
 */
package io.invideo.muses.androidInvideo.core.ui.customseekbar

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/**
 * Produces start, start + step, and so on, for as long as the result stays at or below
 * endInclusive. The start value is always included, even when it is already past the end. For
 * example, 0..1 with step 0.25 yields 0, 0.25, 0.5, 0.75 and 1.
 */
fun ClosedRange<BigDecimal>.step(step: BigDecimal): Iterable<BigDecimal> {
    require(start.toDouble().isFinite())
    require(endInclusive.toDouble().isFinite())
    require(step.toDouble() > 0.0) { ("Step must be positive, was: $step.") }

    return generateSequence(start) { previous ->
        if (previous.toDouble() == Double.POSITIVE_INFINITY) return@generateSequence null
        val next = previous.add(step)
        if (next <= endInclusive) next else null
    }.asIterable()
}

fun Float.formatToDecimalPlaces(
    retainLength: Int, roundingMode: RoundingMode = RoundingMode.HALF_EVEN
): String {
    // Lengths above 3, or below 0, fall back to one decimal place.
    val pattern = when (retainLength) {
        0 -> "##0"
        1 -> "##0.0"
        2 -> "##0.00"
        3 -> "##0.000"
        else -> "##0.0"
    }

    val decimalFormat = DecimalFormat(pattern, DecimalFormatSymbols(Locale.UK))
    decimalFormat.roundingMode = roundingMode
    val formattedResult = decimalFormat.format(this)

    // Collapses any result that rounds to zero, such as "-0.00" from -0.004 at two places, into a
    // plain "0".
    return if (abs(formattedResult.toDouble()) == 0.0) "0" else formattedResult
}

fun stride(from: BigDecimal, to: BigDecimal, by: BigDecimal): Int {
    return (from..to).step(by).count()
}

/**
 * This is the number of gaps between the stepped values; for 0..1 by 0.25, stride gives 5 and this
 * gives 4.
 */
fun strideUnderestimatedCount(from: BigDecimal, to: BigDecimal, by: BigDecimal): Int {
    return stride(from, to, by) - 1
}
