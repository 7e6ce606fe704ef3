/*
 * Sits after the video decoder and either renders or discards each decoded frame, thinning the
 * source frame rate down to frameRate. handleSourceFormat must run first, since it builds
 * frameDropper from the source KEY_FRAME_RATE and returns the Surface the decoder renders into.
 * Each step then releases the decoder buffer, rendering it only when frameDropper accepts its
 * timestamp, and reports accepted timestamps through lastRenderTimeUs.
 */
package io.invideo.shared.libs.media.avcore

import android.annotation.SuppressLint
import android.media.MediaFormat
import android.view.Surface
import com.otaliastudios.transcoder.internal.codec.DecoderChannel
import com.otaliastudios.transcoder.internal.codec.DecoderData
import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.Step
import com.otaliastudios.transcoder.internal.video.FrameDropper
import com.otaliastudios.transcoder.internal.video.frameDropper

class Dropper(private val frameRate: Double, private val surface: Surface,
                       private val lastRenderTimeUs: (Long) -> Unit) :
    Step<DecoderData, DecoderChannel, Unit, Channel>, DecoderChannel {
    private lateinit var frameDropper: FrameDropper
    /**
     * The step is its own channel, so the decoder calls handleSourceFormat and handleRawFormat on
     * it directly.
     */
    override val channel = this

    override fun step(
        state: State.Ok<DecoderData>,
        fresh: Boolean
    ): State<Unit> {
        // End of stream releases its buffer without rendering it.
        if (state is State.Eos) {
            state.value.release(false)
            return State.Eos(Unit)
        } else if (frameDropper.shouldRender(state.value.timeUs)) {
            lastRenderTimeUs(state.value.timeUs)
            state.value.release(true)
            return State.Ok(Unit)
        } else {
            // Dropped frames return Wait rather than Ok, so nothing moves downstream for them.
            state.value.release(false)
            return State.Wait
        }
    }
    @SuppressLint("Range")
    override fun handleSourceFormat(sourceFormat: MediaFormat): Surface {
        // frameRate is truncated to an integer, for example 29.97 becomes 29.
        frameDropper = frameDropper(
            sourceFormat.getInteger(MediaFormat.KEY_FRAME_RATE),
            frameRate.toInt()
        )
        return surface
    }

    override fun handleRawFormat(rawFormat: MediaFormat) {}
}
