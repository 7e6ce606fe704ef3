@file:JvmName("NumberFormatterKt")

package io.invideo.arch.core.data

fun formatToDecimalPlaces(
    minFraction: Int,
    maxFraction: Int,
    value: Double
): String {
    return ""
}
