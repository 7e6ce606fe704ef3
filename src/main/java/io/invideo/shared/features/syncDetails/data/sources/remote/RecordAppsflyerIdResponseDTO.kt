/*
 * Defines the JSON response body for the id mapping call, holding only a message.
 */
package io.invideo.shared.features.syncDetails.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class RecordAppsflyerIdResponseDTO(
    val message: String
)
