/*
 * Carries a demo video URL with mobile and tablet thumbnail URLs.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three fields lack defaults, so a missing key fails decoding.
 */
@Serializable
data class DemoVideoDetailsDTO(
    @SerialName("video_url")
    val videoUrl: String,
    @SerialName("mobile_thumbnail_url")
    val mobileThumbnailUrl: String,
    @SerialName("tablet_thumbnail_url")
    val tabletThumbnailUrl: String,
)
