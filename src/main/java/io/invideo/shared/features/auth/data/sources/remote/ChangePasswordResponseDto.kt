/*
 * Decodes a response body whose single required field is a message string.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordResponseDto(
    val message: String
)
