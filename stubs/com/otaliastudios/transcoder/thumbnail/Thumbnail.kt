// Stand-in for the otaliastudios Transcoder fork (not served): thumbnail requests and results.
package com.otaliastudios.transcoder.thumbnail

import android.graphics.Bitmap

interface ThumbnailRequest {
    fun locate(durationUs: Long): List<Long>

    /** The fork's additions: the tolerance and the source the frame is taken from. */
    fun threshold(): Long = 0L
    fun sourcePath(): String = ""
    fun sourceId(): String = ""
}

/** One frame at [positionUs]. */
open class SingleThumbnailRequest(private val positionUs: Long) : ThumbnailRequest {
    override fun locate(durationUs: Long) = listOf(positionUs.coerceIn(0, maxOf(durationUs, 0)))
}

class Thumbnail(val request: ThumbnailRequest, val positionUs: Long, val bitmap: Bitmap)
