/*
 * Decodes a JSON object's first_name and last_name fields into two non-null strings.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateAccountDetailsResponseDto(
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String
)
