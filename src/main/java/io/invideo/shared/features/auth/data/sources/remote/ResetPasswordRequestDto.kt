/*
 * Serializable password-reset request body: email uses the EMAIL key, while shy has no SerialName
 * and is keyed by its property name.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequestDto(
    @SerialName(EMAIL)
    val email: String,
    val shy: String
) {
    companion object {
        const val EMAIL = "email"
    }
}
