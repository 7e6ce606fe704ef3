/*
 * Serializable genre entry that needs both a name string and an id string.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class GenreDto(
    val name: String,
    val id: String,
)
