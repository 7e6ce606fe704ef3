// Stands in for KorGE/korlibs 3.x (klock): com.soywiz.klock.TimeSpan, a duration in milliseconds,
// and its Number.seconds constructor.
package com.soywiz.klock

@JvmInline
value class TimeSpan(val milliseconds: Double) : Comparable<TimeSpan> {
    val seconds: Double get() = milliseconds / 1000.0

    override fun compareTo(other: TimeSpan): Int = milliseconds.compareTo(other.milliseconds)
}

val Double.seconds: TimeSpan get() = TimeSpan(this * 1000.0)
val Int.seconds: TimeSpan get() = TimeSpan(this * 1000.0)
