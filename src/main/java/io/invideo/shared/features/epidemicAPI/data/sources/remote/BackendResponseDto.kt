/*
 * Holds the message, code and debug text decoded from a serialized backend response.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class BackendResponseDto(
    val message: String,
    val code: String,
    val debug: String
)
