/*
 * Repeats DemoVideoDetails' three URL fields and adds description and highlight strings.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All five keys are required, since none has a default.
 */
@Serializable
data class DemoVideoDetailsV2(
    @SerialName("video_url") val videoUrl: String,
    @SerialName("mobile_thumbnail_url") val mobileThumbnailUrl: String,
    @SerialName("tablet_thumbnail_url") val tabletThumbnailUrl: String,
    @SerialName("description") val description: String,
    @SerialName("highlight") val highlight: String
)
