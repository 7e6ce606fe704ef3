package io.invideo.shared.feature.sticker.domain.data

import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaSize
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every key is required; trending_datetime and analytics_response_payload are kept as unparsed
 * strings.
 */
@Serializable
data class StickerInfo(
    val type: String,
    val id: String,
    val url: String,
    val title: String,
    @SerialName("trending_datetime")
    val trendingDatetime: String,
    val images: StickerSizeType,
    @SerialName("analytics_response_payload")
    val analyticsResponsePayload: String,
    val analytics: StickerAnalytics
)


private const val DEFAULT_STICKER_SIZE = 100.0

/**
 * Original-size URL wins over the sticker URL; width and height each fall back to 100 separately.
 * Type is always GIF.
 */
fun StickerInfo.toStickerFileModel(): Media.VisualMedia =
    Media.VisualMedia(
        path = this.images.originalSize.url ?: this.url,
        mediaType = MediaType.GIF,
        mediaSize =
            MediaSize(
                width = this.images.originalSize.width?.toDouble() ?: DEFAULT_STICKER_SIZE,
                height = this.images.originalSize.height?.toDouble() ?: DEFAULT_STICKER_SIZE,
            ),
    )
