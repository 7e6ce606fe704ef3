/*
 * Callbacks for playback state: playing, paused, ready and buffering.
 */
package io.invideo.muses.androidInvideo.feature.music.ui

interface PlayStateListener {

    fun onPlay()

    fun onPause()

    fun onReady()

    fun onBuffering()
}
