package io.invideo.shared.feature.sticker.domain.data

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
