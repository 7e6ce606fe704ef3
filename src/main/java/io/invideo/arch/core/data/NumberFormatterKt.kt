@file:JvmName("NumberFormatterKt")

package io.invideo.arch.core.data

import java.text.NumberFormat
import java.util.Locale

/**
 * The value with at least minFraction and at most maxFraction decimals, rounded half-even, with a
 * dot and no grouping: (0, 2, 4.999) gives "5", (0, 2, 4.5) gives "4.5".
 */
fun formatToDecimalPlaces(
    minFraction: Int,
    maxFraction: Int,
    value: Double
): String {
    return NumberFormat.getNumberInstance(Locale.ROOT).apply {
        minimumFractionDigits = minFraction
        maximumFractionDigits = maxFraction
        isGroupingUsed = false
    }.format(value)
}
