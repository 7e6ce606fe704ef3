/*
 * Maps ten named sticker variants from snake_case JSON keys onto SizeType properties for
 * kotlinx.serialization.
 */
package io.invideo.shared.feature.sticker.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding throws a SerializationException when any key is absent;
 * the payload must match the SerialName strings, not the Kotlin names.
 */
@Serializable
data class StickerSizeType(
    @SerialName("original") val originalSize: SizeType,
    @SerialName("downsized") val downsized: SizeType,
    @SerialName("downsized_medium") val downsizedMedium: SizeType,
    @SerialName("fixed_height") val fixedHeight: SizeType,
    @SerialName("fixed_width") val fixedWidth: SizeType,
    @SerialName("looping") val looping: SizeType,
    @SerialName("original_still") val originalStill: SizeType,
    @SerialName("preview") val preview: SizeType,
    @SerialName("preview_gif") val previewGif: SizeType,
    @SerialName("preview_webp") val previewWebp: SizeType
)
