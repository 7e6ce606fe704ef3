/*
 * Declares voice-over callbacks: starting and ending a recording by path, discarding it, progress
 * timestamps, and showing the panel or end-of-timeline state.
 */
package io.invideo.muses.androidInVideo.feature.timeline.listener

interface VoiceOverActionListener {
    fun startVO(path : String)
    /**
     * Durations arrive both as Doubles and as a Long in milliseconds.
     */
    fun endVO(path : String, sourceDuration : Double, endDuration : Double, durationInMs : Long)
    fun discardVO(seekerPosition : Double)
    fun showVOPanel()
    fun onVOProgress(ts : Double)
    fun showEndOfTimeline(sourceDuration : Double, durationInMs : Long, path : String)
}
