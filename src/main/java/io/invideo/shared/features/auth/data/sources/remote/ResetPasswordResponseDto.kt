/*
 * Serializable password-reset response with one required message, keyed by its property name.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordResponseDto(
    val message: String
)
