/*
 * Records audio into a WAV file. A header is written first, then a recorder pipeline appends data
 * and the header is refreshed after every step. The start loop runs on the disk dispatcher until
 * stopRecording clears the shared flag, the stream ends or the coroutine is cancelled.
 * stopRecording then refreshes the header once more and returns the file size.
 */
package io.invideo.shared.libs.media.exporter

import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.data.Writer
import com.otaliastudios.transcoder.internal.pipeline.Pipeline
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.plus

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.libs.media.avcore.AudioRecorder
import io.invideo.shared.libs.media.avcore.AudioRecorderStep
import io.invideo.shared.libs.media.avcore.MediaConfig
import io.invideo.shared.libs.media.avcore.Pcm2Wav
import io.invideo.shared.libs.media.avcore.RawDataSink

import java.io.File

import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class VoiceOverController(private val appDispatchers: AppDispatchers) {

    /**
     * Starts true and only stopRecording changes it; the recorder step and the loop in start both
     * read it.
     */
    private var isRecording: Boolean = true
    private lateinit var pipeline: Pipeline

    suspend fun start(
        path: String,
        audioConfig: MediaConfig.AudioConfig,
        status: (Double) -> Unit,
        latestTimeStamp: (Long) -> Unit
    ) {
        withContext(appDispatchers.disk) {
            val wavFile = File(path)
            Pcm2Wav.writeWavHeader(wavFile, audioConfig.numChannels.toShort(), audioConfig.sampleRate, 2)
            Pcm2Wav.updateWavHeader(wavFile)
            status(0.0)
            pipeline = Pipeline.build("Audio") {
                // The flag is passed as a lambda, so the step sees later changes to it; timestamps
                // are forwarded to latestTimeStamp.
                AudioRecorderStep(
                    AudioRecorder(audioConfig),
                    { isRecording },
                    { latestTimeStamp(it) }
                ) + DummyEncoder() + Writer(RawDataSink(path), TrackType.AUDIO)
            }
            try {
                while (isActive && isRecording) {
                    val state = pipeline.execute()
                    // keep the WAV header in sync with the PCM data written so far
                    Pcm2Wav.updateWavHeader(wavFile)
                    if (state is State.Eos) break
                    // Lets cancellation and other work on the disk dispatcher run between steps.
                    yield()
                }
            } finally {
                // Runs even when execute throws or the coroutine is cancelled.
                pipeline.release()
            }
        }
    }

    suspend fun stopRecording(path: String): Long {
        return withContext(appDispatchers.disk) {
            // The loop in start sees this on its next check, so one step may still be running.
            isRecording = false

            val file = File(path)
            Pcm2Wav.updateWavHeader(file)

            // The returned size is the file's full length on disk.
            file.length()
        }
    }
}
