/*
 * Header helpers for recorded WAV files: writeWavHeader creates the file with sizes that describe
 * empty data, PCM is appended after it, and updateWavHeader rewrites both size fields from the
 * current length; readFormat reads the channel count and rate back.
 */
package io.invideo.shared.libs.media.avcore

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes the 44-byte RIFF/WAVE header in front of 16-bit PCM and keeps its sizes in step with the
 * data appended after it.
 */
object Pcm2Wav {
    /**
     * The canonical PCM header length; sample data starts at this offset.
     */
    const val HEADER_SIZE = 44
    /**
     * Offsets of the RIFF chunk size and data chunk size fields in that layout.
     */
    private const val RIFF_SIZE_OFFSET = 4L
    private const val DATA_SIZE_OFFSET = 40L

    fun writeWavHeader(file: File, channels: Short, sampleRate: Int, bytesPerSample: Int) {
        // Bytes per frame: stereo 16-bit gives 2 * 2 = 4, so 44100 Hz gives a byte rate of 176400.
        val blockAlign = channels * bytesPerSample
        // RIFF size starts at 36, the header minus its 8-byte id and size, and data size at 0,
        // matching a file with no samples yet.
        val header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(HEADER_SIZE - 8)
            .put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16)
            .putShort(1) // PCM
            .putShort(channels)
            .putInt(sampleRate)
            .putInt(sampleRate * blockAlign)
            .putShort(blockAlign.toShort())
            .putShort((bytesPerSample * 8).toShort())
            .put("data".toByteArray()).putInt(0)
        // writeBytes replaces any existing file, so calling this on a recording discards its
        // audio.
        file.writeBytes(header.array())
    }

    /**
     * Sets the RIFF and data sizes from the file's length. One update at a time, so that a stop's update
     * can't write an older length over the recording loop's newer one.
     */
    @Synchronized
    fun updateWavHeader(file: File) {
        RandomAccessFile(file, "rw").use { raf ->
            val length = raf.length()
            raf.seek(RIFF_SIZE_OFFSET)
            // A file of 44 + 88200 bytes gets a RIFF size of 88236 and a data size of 88200.
            raf.write(littleEndian((length - 8).toInt()))
            raf.seek(DATA_SIZE_OFFSET)
            raf.write(littleEndian((length - HEADER_SIZE).toInt()))
        }
    }

    /** Reads (channels, sampleRate) from the header of a file [writeWavHeader] made. */
    fun readFormat(file: File): Pair<Int, Int> {
        val header = ByteBuffer.wrap(file.inputStream().use { it.readNBytes(HEADER_SIZE) }).order(ByteOrder.LITTLE_ENDIAN)
        // Channel count sits at offset 22 and sample rate at 24, the fmt fields that follow the
        // format tag.
        return header.getShort(22).toInt() to header.getInt(24)
    }

    private fun littleEndian(value: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()
}
