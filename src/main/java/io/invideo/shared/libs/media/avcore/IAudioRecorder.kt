/*
 * Recorder lifecycle calls, plus a read that reports its sample time as a Duration.
 */
package io.invideo.shared.libs.media.avcore

import java.nio.ByteBuffer
import kotlin.time.Duration

/**
 * A source of recorded PCM: [read] fills the buffer and returns the start time of the samples it
 * read.
 */
interface IAudioRecorder {
    fun init()
    fun start()
    fun pause()
    fun stop()
    fun release()
    fun read(buffer: ByteBuffer): Duration
}
