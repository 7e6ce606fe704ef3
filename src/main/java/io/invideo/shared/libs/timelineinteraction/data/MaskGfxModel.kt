/*
 * Holds one serializable mask graphic entry whose image and pro fields use snake_case JSON keys.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id keeps its property name as its key.
 */
@Serializable
data class MaskGfxModel(
    val id: String,
    @SerialName(value = "mask_img_url") val imgUrl: String,
    @SerialName(value = "mask_img_path") val imgPath: String,
    @SerialName(value = "is_pro") val isPro: Boolean,
)
