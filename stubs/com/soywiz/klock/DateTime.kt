// Stands in for KorGE/korlibs 3.x (klock): com.soywiz.klock.DateTime, an instant as milliseconds
// since the Unix epoch.
package com.soywiz.klock

@JvmInline
value class DateTime(val unixMillis: Double) : Comparable<DateTime> {
    val unixMillisDouble: Double get() = unixMillis

    operator fun minus(other: DateTime): TimeSpan = TimeSpan(unixMillis - other.unixMillis)

    override fun compareTo(other: DateTime): Int = unixMillis.compareTo(other.unixMillis)

    companion object {
        val EPOCH = DateTime(0.0)

        fun now(): DateTime = DateTime(System.currentTimeMillis().toDouble())

        fun fromUnix(unixMillis: Double): DateTime = DateTime(unixMillis)
    }
}
