// Stand-in for the otaliastudios Transcoder fork (not served): time interpolators.
package com.otaliastudios.transcoder.time

import com.otaliastudios.transcoder.common.TrackType

interface TimeInterpolator {
    fun interpolate(type: TrackType, time: Long): Long
}

/** Output time runs [speed] times as fast as the source: 1 s of source at speed 2 lasts 0.5 s. */
class SpeedTimeInterpolator(private val speed: Float) : TimeInterpolator {
    private val lastRealTime = mutableMapOf<TrackType, Long>()
    private val lastCorrectedTime = mutableMapOf<TrackType, Long>()

    init {
        require(speed > 0) { "Invalid speed: $speed" }
    }

    override fun interpolate(type: TrackType, time: Long): Long {
        val lastReal = lastRealTime[type]
        val corrected = if (lastReal == null) time
        else lastCorrectedTime.getValue(type) + ((time - lastReal) / speed).toLong()
        lastRealTime[type] = time
        lastCorrectedTime[type] = corrected
        return corrected
    }
}
