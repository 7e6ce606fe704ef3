package io.invideo.shared.libs.editor.timeline.playback

interface VideoEventDispatcher {
    /**
     * Starts or resumes playback.
     */
    fun play()
    fun pause()
    fun seek(seekTimeMs: Long)
}
