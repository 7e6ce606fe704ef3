// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.Angle, an angle stored as a
// ratio of a full turn, with its degrees/radians views and constructors.
package com.soywiz.korma.geom

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2

/**
 * An Angle holds one ratio of a full turn (90 degrees is 0.25, pi radians is 0.5), and every view
 * and operator works on that ratio.
 */
@JvmInline
value class Angle @PublishedApi internal constructor(val ratio: Double) : Comparable<Angle> {
    val radians: Double get() = ratio * PI2
    val degrees: Double get() = ratio * 360.0

    operator fun plus(other: Angle): Angle = Angle(ratio + other.ratio)
    operator fun minus(other: Angle): Angle = Angle(ratio - other.ratio)
    operator fun unaryMinus(): Angle = Angle(-ratio)
    val absoluteValue: Angle get() = Angle(kotlin.math.abs(ratio))

    override fun compareTo(other: Angle): Int = ratio.compareTo(other.ratio)

    override fun toString(): String = "${degrees}.degrees"

    companion object {
        private const val PI2 = PI * 2

        fun fromRatio(ratio: Double): Angle = Angle(ratio)
        fun fromRadians(radians: Double): Angle = Angle(radians / PI2)
        fun fromDegrees(degrees: Double): Angle = Angle(degrees / 360.0)
    }
}

/** The direction from (x0, y0) to (x1, y1). */
fun Angle.Companion.between(x0: Double, y0: Double, x1: Double, y1: Double): Angle = fromRadians(atan2(y1 - y0, x1 - x0))
fun Angle.Companion.between(p0: IPoint, p1: IPoint): Angle = between(p0.x, p0.y, p1.x, p1.y)

val Angle.absoluteValue: Angle get() = Angle.fromRatio(abs(ratio))

/** The angle in [0, 360) degrees. */
val Angle.normalized: Angle get() = Angle.fromRatio(((ratio % 1.0) + 1.0) % 1.0)

/** The signed shortest turn from this angle to [other], in (-180, 180] degrees. */
fun Angle.shortDistanceTo(other: Angle): Angle {
    val distance = (other.normalized.ratio - normalized.ratio)
    return Angle.fromRatio(if (distance > 0.5) distance - 1.0 else if (distance <= -0.5) distance + 1.0 else distance)
}

operator fun Angle.times(scale: Double): Angle = Angle.fromRatio(ratio * scale)
operator fun Angle.div(scale: Double): Angle = Angle.fromRatio(ratio / scale)
operator fun Angle.div(other: Angle): Double = ratio / other.ratio

val Double.degrees: Angle get() = Angle.fromDegrees(this)
val Double.radians: Angle get() = Angle.fromRadians(this)
val Int.degrees: Angle get() = Angle.fromDegrees(this.toDouble())
val Int.radians: Angle get() = Angle.fromRadians(this.toDouble())
