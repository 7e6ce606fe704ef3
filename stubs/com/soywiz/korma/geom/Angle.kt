// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.Angle, an angle stored as a
// ratio of a full turn, with its degrees/radians views and constructors.
package com.soywiz.korma.geom

import kotlin.math.PI

@JvmInline
value class Angle @PublishedApi internal constructor(val ratio: Double) : Comparable<Angle> {
    val radians: Double get() = ratio * PI2
    val degrees: Double get() = ratio * 360.0

    operator fun plus(other: Angle): Angle = Angle(ratio + other.ratio)
    operator fun minus(other: Angle): Angle = Angle(ratio - other.ratio)
    operator fun unaryMinus(): Angle = Angle(-ratio)

    override fun compareTo(other: Angle): Int = ratio.compareTo(other.ratio)

    override fun toString(): String = "${degrees}.degrees"

    companion object {
        private const val PI2 = PI * 2

        fun fromRatio(ratio: Double): Angle = Angle(ratio)
        fun fromRadians(radians: Double): Angle = Angle(radians / PI2)
        fun fromDegrees(degrees: Double): Angle = Angle(degrees / 360.0)
    }
}

val Double.degrees: Angle get() = Angle.fromDegrees(this)
val Double.radians: Angle get() = Angle.fromRadians(this)
val Int.degrees: Angle get() = Angle.fromDegrees(this.toDouble())
val Int.radians: Angle get() = Angle.fromRadians(this.toDouble())
