package io.invideo.shared.libs.media.exporter

/**
 * Draws the timeline's frame at a time for the video encoder.
 */
interface FrameRenderer {
    /** Runs one render pass (used while the renderer gets ready). */
    fun render()

    /** Draws the frame of [timeMs], [trackTimeMs] being the time in the track being encoded. */
    fun draw(trackTimeMs: Double, timeMs: Double)
}
