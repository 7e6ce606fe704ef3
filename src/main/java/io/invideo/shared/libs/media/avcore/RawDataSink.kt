/*
 * DataSink that ignores track type and format and writes each buffer's bytes to a stream opened
 * for appending.
 */
package io.invideo.shared.libs.media.avcore

import android.media.MediaCodec
import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.sink.DataSink
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Appends the raw samples it is given to the file at [path], after what is there (the WAV header).
 */
class RawDataSink(path: String) : DataSink {
    private val output = FileOutputStream(path, true)

    override fun setTrackFormat(type: TrackType, format: MediaFormat) = Unit

    override fun writeTrack(type: TrackType, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        // Copies bufferInfo.size bytes from bufferInfo.offset; reading moves the buffer's
        // position.
        val bytes = ByteArray(bufferInfo.size)
        byteBuffer.position(bufferInfo.offset)
        byteBuffer.get(bytes)
        output.write(bytes)
        // Flushed on every write so updateWavHeader, which measures the file length, sees the new
        // data.
        output.flush()
    }

    override fun stop() = output.flush()

    override fun release() = output.close()
}
