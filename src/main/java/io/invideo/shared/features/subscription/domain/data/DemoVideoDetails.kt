/*
 * Carries a demo video URL plus phone and tablet thumbnail URLs.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each key is required, since no field has a default.
 */
@Serializable
data class DemoVideoDetails(
    @SerialName("video_url") val videoUrl: String,
    @SerialName("mobile_thumbnail_url") val mobileThumbnailUrl: String,
    @SerialName("tablet_thumbnail_url") val tabletThumbnailUrl: String,
)
