// Stand-in for the otaliastudios Transcoder fork (not served): the fork's render clock handed from the driver to the frame renderer.
package com.otaliastudios.transcoder.internal.pipeline

/**
 * [srcTimeUs] is the output time of the frame, [srcTrackUs] the time of the track it is drawn from.
 * [updateTime] moves [timeMsCurrent] to the frame's time once it is drawn.
 */
class RenderingData(val srcTimeUs: Long, val srcTrackUs: Long) {
    var timeMsCurrent: Long = 0L
        private set

    operator fun component1() = srcTimeUs
    operator fun component2() = srcTrackUs

    fun updateTime() {
        timeMsCurrent = srcTimeUs / 1000
    }
}
