/*
 * Groups the three analytics links a sticker carries, read from the JSON keys onload, onclick and
 * onsent.
 */
package io.invideo.shared.feature.sticker.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StickerAnalytics(
    @SerialName("onload")
    val onLoad: AnalyticsLink,
    @SerialName("onclick")
    val onClick: AnalyticsLink,
    @SerialName("onsent")
    val onSent: AnalyticsLink
)
