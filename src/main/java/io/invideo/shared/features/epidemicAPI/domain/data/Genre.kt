package io.invideo.shared.features.epidemicAPI.domain.data

/**
 * A genre a track is tagged with, as the partner API names it.
 */
data class Genre(
    val name: String,
    val id: String,
)
