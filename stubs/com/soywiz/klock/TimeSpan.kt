// Stands in for KorGE/korlibs 3.x (klock): com.soywiz.klock.TimeSpan, a duration held in milliseconds.
package com.soywiz.klock

import kotlin.time.DurationUnit

@JvmInline
value class TimeSpan(val milliseconds: Double) : Comparable<TimeSpan> {
    val seconds: Double get() = milliseconds / 1000.0
    val microseconds: Double get() = milliseconds * 1000.0
    val nanoseconds: Double get() = milliseconds * 1_000_000.0
    val millisecondsLong: Long get() = milliseconds.toLong()
    val millisecondsInt: Int get() = milliseconds.toInt()

    operator fun plus(other: TimeSpan) = TimeSpan(milliseconds + other.milliseconds)
    operator fun minus(other: TimeSpan) = TimeSpan(milliseconds - other.milliseconds)
    operator fun times(scale: Double) = TimeSpan(milliseconds * scale)
    operator fun div(scale: Double) = TimeSpan(milliseconds / scale)
    operator fun div(other: TimeSpan) = milliseconds / other.milliseconds
    operator fun rem(other: TimeSpan) = TimeSpan(milliseconds % other.milliseconds)
    operator fun unaryMinus() = TimeSpan(-milliseconds)
    override fun compareTo(other: TimeSpan) = milliseconds.compareTo(other.milliseconds)

    fun toDouble(unit: DurationUnit): Double = when (unit) {
        DurationUnit.NANOSECONDS -> nanoseconds
        DurationUnit.MICROSECONDS -> microseconds
        DurationUnit.MILLISECONDS -> milliseconds
        DurationUnit.SECONDS -> seconds
        DurationUnit.MINUTES -> seconds / 60
        DurationUnit.HOURS -> seconds / 3600
        DurationUnit.DAYS -> seconds / 86400
    }

    override fun toString() = "${milliseconds}ms"

    companion object {
        val ZERO = TimeSpan(0.0)
        val NIL = TimeSpan(Double.NaN)
        fun fromMilliseconds(ms: Double) = TimeSpan(ms)
        fun fromMilliseconds(ms: Number) = TimeSpan(ms.toDouble())
        fun fromSeconds(s: Double) = TimeSpan(s * 1000.0)
        fun fromSeconds(s: Number) = TimeSpan(s.toDouble() * 1000.0)
        fun fromMicroseconds(us: Double) = TimeSpan(us / 1000.0)
        fun fromMicroseconds(us: Number) = TimeSpan(us.toDouble() / 1000.0)
        fun fromNanoseconds(ns: Double) = TimeSpan(ns / 1_000_000.0)
        fun fromNanoseconds(ns: Number) = TimeSpan(ns.toDouble() / 1_000_000.0)
    }
}

val Number.seconds: TimeSpan get() = TimeSpan.fromSeconds(toDouble())
val Number.milliseconds: TimeSpan get() = TimeSpan.fromMilliseconds(toDouble())
val Number.microseconds: TimeSpan get() = TimeSpan.fromMicroseconds(toDouble())
val Number.nanoseconds: TimeSpan get() = TimeSpan.fromNanoseconds(toDouble())

/** A rate in events per second. */
@JvmInline
value class Frequency(val hertz: Double) {
    /** The time between two events. */
    val timeSpan: TimeSpan get() = TimeSpan.fromSeconds(1.0 / hertz)
}

/** [this] events per second: 60.timesPerSecond lasts 1/60 s per event. */
val Number.timesPerSecond: Frequency get() = Frequency(toDouble())

/** Runs [block] and returns its result with the time it took. */
inline fun <T> measureTimeWithResult(block: () -> T): Pair<T, TimeSpan> {
    val start = System.nanoTime()
    val result = block()
    return result to TimeSpan.fromNanoseconds((System.nanoTime() - start).toDouble())
}
