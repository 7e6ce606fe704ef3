/*
 * Serializable shape of one audio category; categoryId and thumbnailUrl map to the snake_case JSON
 * keys category_id and thumbnail_url.
 */
package io.invideo.shared.features.audioSelection.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AudioCategoriesDTO (

    val name: String,
    val count: Long,
    @SerialName("category_id") val categoryId: String,
    @SerialName("thumbnail_url") val thumbnailUrl: String
)
