// Stand-in for the otaliastudios Transcoder fork (not served): output sinks. The device muxes with MediaMuxer; the
// stand-in sink writes each sample's bytes to the file in order.
package com.otaliastudios.transcoder.sink

import android.media.MediaCodec
import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackType
import java.io.FileOutputStream
import java.nio.ByteBuffer

interface DataSink {
    fun setTrackFormat(type: TrackType, format: MediaFormat)
    fun writeTrack(type: TrackType, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
    fun stop()
    fun release()
}

class DefaultDataSink(path: String) : DataSink {
    private val output = FileOutputStream(path)
    private val formats = mutableMapOf<TrackType, MediaFormat>()

    override fun setTrackFormat(type: TrackType, format: MediaFormat) {
        formats[type] = format
    }

    /**
     * Writes the bytes at once, unmuxed; Transcoder's sink queues samples until every track format
     * is set and MediaMuxer starts.
     */
    override fun writeTrack(type: TrackType, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        val bytes = ByteArray(bufferInfo.size)
        byteBuffer.position(bufferInfo.offset)
        byteBuffer.get(bytes)
        output.write(bytes)
    }

    override fun stop() = output.flush()
    override fun release() = output.close()
}
