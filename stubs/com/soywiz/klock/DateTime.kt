// Stands in for KorGE/korlibs 3.x (klock): com.soywiz.klock.DateTime (UTC instant in unix
// milliseconds), TimeProvider and Stopwatch.
package com.soywiz.klock

@JvmInline
value class DateTime(val unixMillis: Double) : Comparable<DateTime> {
    val unixMillisDouble: Double get() = unixMillis
    val unixMillisLong: Long get() = unixMillis.toLong()

    operator fun minus(other: DateTime) = TimeSpan(unixMillis - other.unixMillis)
    operator fun plus(span: TimeSpan) = DateTime(unixMillis + span.milliseconds)
    operator fun minus(span: TimeSpan) = DateTime(unixMillis - span.milliseconds)
    override fun compareTo(other: DateTime) = unixMillis.compareTo(other.unixMillis)

    companion object {
        val EPOCH = DateTime(0.0)
        operator fun invoke(unixMillis: Long) = DateTime(unixMillis.toDouble())
        fun fromUnix(unixMillis: Double) = DateTime(unixMillis)
        fun fromUnix(unixMillis: Long) = DateTime(unixMillis.toDouble())
        fun now() = DateTime(System.currentTimeMillis().toDouble())
        fun nowUnixLong() = System.currentTimeMillis()
        fun nowUnix() = System.currentTimeMillis().toDouble()
    }
}

interface TimeProvider {
    fun now(): DateTime

    companion object : TimeProvider {
        override fun now() = DateTime.now()
    }
}

class Stopwatch(private val nanosecondProvider: () -> Long = System::nanoTime) {
    private var startNanos = 0L
    private var running = false
    private var elapsedNanos = 0L

    fun start() = apply {
        startNanos = nanosecondProvider()
        running = true
    }

    fun stop() = apply {
        elapsedNanos = nanosecondProvider() - startNanos
        running = false
    }

    val elapsed: TimeSpan
        get() = TimeSpan.fromNanoseconds((if (running) nanosecondProvider() - startNanos else elapsedNanos).toDouble())
}
