// Stands in for KorGE/korlibs 3.x (klock.hr): HRTimeSpan, a high-resolution duration in nanoseconds.
package com.soywiz.klock.hr

import com.soywiz.klock.TimeSpan

@JvmInline
value class HRTimeSpan(val nanosecondsDouble: Double) : Comparable<HRTimeSpan> {
    val millisecondsDouble: Double get() = nanosecondsDouble / 1_000_000.0
    val millisecondsInt: Int get() = millisecondsDouble.toInt()
    val microsecondsDouble: Double get() = nanosecondsDouble / 1000.0
    val timeSpan: TimeSpan get() = TimeSpan.fromNanoseconds(nanosecondsDouble)

    operator fun plus(other: HRTimeSpan) = HRTimeSpan(nanosecondsDouble + other.nanosecondsDouble)
    operator fun minus(other: HRTimeSpan) = HRTimeSpan(nanosecondsDouble - other.nanosecondsDouble)
    operator fun div(other: HRTimeSpan): Double = nanosecondsDouble / other.nanosecondsDouble
    val secondsInt: Int get() = (nanosecondsDouble / 1_000_000_000.0).toInt()
    override fun compareTo(other: HRTimeSpan) = nanosecondsDouble.compareTo(other.nanosecondsDouble)

    companion object {
        val ZERO = HRTimeSpan(0.0)
        val NIL = HRTimeSpan(Double.NaN)
        fun fromMilliseconds(ms: Double) = HRTimeSpan(ms * 1_000_000.0)
        fun fromMilliseconds(ms: Number) = HRTimeSpan(ms.toDouble() * 1_000_000.0)
        fun fromMicroseconds(us: Double) = HRTimeSpan(us * 1000.0)
        fun fromNanoseconds(ns: Double) = HRTimeSpan(ns)
        fun fromSeconds(s: Double) = HRTimeSpan(s * 1_000_000_000.0)
    }
}

val TimeSpan.hr: HRTimeSpan get() = HRTimeSpan(nanoseconds)
val HRTimeSpan.hr: HRTimeSpan get() = this
