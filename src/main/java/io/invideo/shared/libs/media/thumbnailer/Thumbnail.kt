/*
 * A frame bitmap with its position in microseconds, built directly from the transcoder's thumbnail
 * type.
 */
package io.invideo.shared.libs.media.thumbnailer

import android.graphics.Bitmap
import com.otaliastudios.transcoder.thumbnail.Thumbnail as VideoThumbnail

data class Thumbnail(
    val positionUs: Long,
    val bitmap: Bitmap
) : Sizeable {
    /**
     * Byte size is the row stride times the height.
     */
    override fun sizeOf(): Int = bitmap.rowBytes * bitmap.height

    companion object {
        operator fun invoke(thumbnail: VideoThumbnail) =
            Thumbnail(thumbnail.positionUs, thumbnail.bitmap)
    }
}
