/*
 * Wraps a BatcherRequest as the transcoder's single-thumbnail request and forwards its path and
 * id.
 */
package io.invideo.shared.libs.media.thumbnailer

import com.otaliastudios.transcoder.thumbnail.SingleThumbnailRequest
import kotlin.time.Duration.Companion.milliseconds

class CustomThumbnailRequest(
    positionUs: Long,
    val request: BatcherRequest
) : SingleThumbnailRequest(positionUs) {
    /**
     * Converts the tolerance from milliseconds to microseconds, so 40 becomes 40000.
     */
    override fun threshold() =
        request.threshold.toLong().milliseconds.inWholeMicroseconds

    override fun sourcePath() = request.sourceData.path
    override fun sourceId(): String = request.sourceData.id
}
