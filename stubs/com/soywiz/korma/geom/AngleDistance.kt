// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.shortDistanceTo / absoluteValue,
// the signed shortest turn from one angle to another (within half a turn) and an angle's size.
package com.soywiz.korma.geom

import kotlin.math.abs

fun Angle.shortDistanceTo(other: Angle): Angle {
    val turns = (other.ratio - this.ratio) % 1.0
    val normalised = if (turns < 0) turns + 1.0 else turns
    return Angle.fromRatio(if (normalised > 0.5) normalised - 1.0 else normalised)
}

val Angle.absoluteValue: Angle get() = Angle.fromRatio(abs(ratio))
