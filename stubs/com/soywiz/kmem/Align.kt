// Stands in for KorGE/korlibs 3.x (kmem): com.soywiz.kmem.prevAlignedTo / nextAlignedTo, the
// multiples of align at or below / at or above a value.
package com.soywiz.kmem

import kotlin.math.ceil
import kotlin.math.floor

fun Double.prevAlignedTo(align: Double): Double = if (align == 0.0) this else floor(this / align) * align

fun Double.nextAlignedTo(align: Double): Double = if (align == 0.0) this else ceil(this / align) * align
