/*
 * Acts as the source step of a transcoder pipeline, pulling microphone audio from an
 * IAudioRecorder into encoder input buffers. initialize starts the recorder once the next step is
 * attached. Each step then fills a free encoder buffer with recorded audio. Once isRecording turns
 * false or end of stream arrives, it instead sends an empty end-of-stream buffer. Each recorded
 * chunk's timestamp is also reported through latestTimeStamp.
 */
package io.invideo.shared.libs.media.avcore

import com.otaliastudios.transcoder.internal.codec.EncoderChannel
import com.otaliastudios.transcoder.internal.codec.EncoderData
import com.otaliastudios.transcoder.internal.pipeline.BaseStep
import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.utils.Logger
import java.nio.ByteBuffer

class AudioRecorderStep(private val audioRecorder: IAudioRecorder,
                                 private val isRecording: () -> Boolean,
                                 private val latestTimeStamp: (timeInUs: Long) -> Unit) :
    BaseStep<Unit, Channel, EncoderData, EncoderChannel>() {

    private val log = Logger("Recorder")

    override val channel = Channel

    override fun initialize(next: EncoderChannel) {
        super.initialize(next)
        audioRecorder.init()
        audioRecorder.start()
    }

    /**
     * Asks the encoder channel for a free input buffer. With none free the step returns Wait and
     * the pipeline retries later, so the recorder is not read on that pass.
     */
    private inline fun nextBufferOrWait(action: (ByteBuffer, Int) -> State<EncoderData>): State<EncoderData> {
        val buffer = next.buffer()
        return if (buffer == null) {
            log.v("Returning State.Wait because buffer is null.")
            State.Wait
        } else {
            val (byteBuffer, bufferIndex) = buffer
            action(byteBuffer, bufferIndex)
        }
    }

    override fun step(state: State.Ok<Unit>, fresh: Boolean): State<EncoderData> {
        // A false isRecording is treated the same as an incoming end of stream.
        return if (state is State.Eos || !isRecording()) {
            log.i("Recording Stopped! Returning Eos as soon as possible.")
            // End of stream is sent as an empty buffer (limit 0) with timestamp 0, and it also
            // needs a free buffer, so it may have to wait.
            nextBufferOrWait { byteBuffer: ByteBuffer, bufferIndex: Int ->
                byteBuffer.limit(0)
                State.Eos(EncoderData(byteBuffer, bufferIndex, 0))
            }
        } else {
            nextBufferOrWait { byteBuffer: ByteBuffer, bufferIndex: Int ->
                val timeStampUs = audioRecorder.read(byteBuffer)
                latestTimeStamp(timeStampUs.inWholeMicroseconds)
                State.Ok(EncoderData(byteBuffer, bufferIndex, timeStampUs.inWholeMicroseconds))
            }
        }
    }

    /**
     * Stops the recorder before releasing it, then lets the base step release.
     */
    override fun release() {
        audioRecorder.stop()
        audioRecorder.release()
        super.release()
    }
}
