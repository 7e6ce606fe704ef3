package io.invideo.shared.feature.sticker.domain.data

import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaSize
import io.invideo.shared.libs.timelineinteraction.data.MediaType

private const val DEFAULT_STICKER_SIZE = 100.0

/**
 * Original-size URL wins over the sticker URL; width and height each fall back to 100 separately.
 * Type is always GIF.
 */
fun StickerInfo.toStickerFileModel(): Media.VisualMedia =
    Media.VisualMedia(
        path = this.images.originalSize.url ?: this.url,
        type = MediaType.GIF,
        size =
            MediaSize(
                width = this.images.originalSize.width?.toDouble() ?: DEFAULT_STICKER_SIZE,
                height = this.images.originalSize.height?.toDouble() ?: DEFAULT_STICKER_SIZE,
            ),
    )
