/*
 * Callbacks for seek start, progress and end, with end receiving a Long duration.
 */
package io.invideo.muses.androidInvideo.feature.music.ui

interface SeekMediaListener {
    fun onSeekStarted()
    fun onSeek()
    fun onSeekEnded(duration: Long)
}
