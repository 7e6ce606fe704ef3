/*
 * Carries the same demo video and thumbnail URLs plus description and highlight text.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so any absent key makes decoding throw.
 */
@Serializable
data class DemoVideoDetailsV2DTO(
    @SerialName("video_url")
    val videoUrl: String,
    @SerialName("mobile_thumbnail_url")
    val mobileThumbnailUrl: String,
    @SerialName("tablet_thumbnail_url")
    val tabletThumbnailUrl: String,
    @SerialName("description")
    val description: String,
    @SerialName("highlight")
    val highlight: String,
)
