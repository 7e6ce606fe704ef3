/*
 * Maps a remote JSON mood object with required string keys name and id.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MoodDto (@SerialName("name") val name: String, @SerialName("id") val id: String)
