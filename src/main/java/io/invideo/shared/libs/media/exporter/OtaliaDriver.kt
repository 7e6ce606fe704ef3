/*
 * Feeds frame times into the transcoder pipeline. Each step computes the time of the next frame
 * number and emits it, or emits end of stream once that time passes the duration or a stop is
 * requested.
 */
package io.invideo.shared.libs.media.exporter

import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.RenderingData
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.Step
import io.invideo.shared.libs.media.avcore.MediaConfig

/**
 * Head of the video export pipeline: emits one frame time per 1 / fps from 0 up to [durationMs],
 * then the end of stream; a stop request ends it early.
 */
class OtaliaDriver(
    private val videoConfig: MediaConfig.VideoConfig,
    private val durationMs: Long,
    private val isStopped: () -> Boolean,
) : Step<Unit, Channel, RenderingData, Channel> {
    override val channel = Channel
    /**
     * Counts emitted frames. It advances only on Ok, so after Eos every further step keeps
     * returning Eos.
     */
    private var frame = 0L

    override fun step(state: State.Ok<Unit>, fresh: Boolean): State<RenderingData> {
        // Frame time in microseconds. At 30 fps, frame 1 gives about 33 333 µs and frame 30 gives
        // 1 000 000 µs.
        val timeUs = frame * 1_000_000L / videoConfig.fps
        val data = RenderingData(timeUs, timeUs)
        // Uses a strict comparison, so a frame exactly at the end still goes out. With durationMs
        // 1000 at 30 fps, frames 0 to 30 are emitted and frame 31 ends the stream.
        if (isStopped() || timeUs > durationMs * 1000) return State.Eos(data)
        frame++
        return State.Ok(data)
    }
}
