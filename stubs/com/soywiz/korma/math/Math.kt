// Stands in for KorGE/korlibs 3.x (korma.math): rounding helpers.
package com.soywiz.korma.math

import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.round

/** The smallest multiple of [multiple] that is at least [value]. */
fun nextMultipleOf(value: Double, multiple: Double): Double = ceil(value / multiple) * multiple
/**
 * Rounds up by integer division: 5 to multiple 4 gives 8.
 */
fun nextMultipleOf(value: Int, multiple: Int): Int = ((value + multiple - 1) / multiple) * multiple

fun Double.roundDecimalPlaces(places: Int): Double {
    val factor = 10.0.pow(places)
    return round(this * factor) / factor
}

fun Float.roundDecimalPlaces(places: Int): Float = toDouble().roundDecimalPlaces(places).toFloat()
