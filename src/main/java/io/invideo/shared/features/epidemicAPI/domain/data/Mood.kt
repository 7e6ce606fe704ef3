package io.invideo.shared.features.epidemicAPI.domain.data

/**
 * A mood a track is tagged with, as the partner API names it.
 */
data class Mood(
    val name: String,
    val id: String,
)
