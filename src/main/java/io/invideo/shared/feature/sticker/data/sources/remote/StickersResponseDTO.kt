/*
 * Serializable shape of a sticker response, where the JSON key "data" fills the results list.
 */
package io.invideo.shared.feature.sticker.data.sources.remote

import io.invideo.shared.feature.sticker.domain.data.StickerInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StickersResponseDTO(
    @SerialName("data") val results: List<StickerInfo>
)
