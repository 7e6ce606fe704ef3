/*
 * Serializable request body for email sign-up, mapping each property to a snake_case JSON key
 * defined by the companion constants.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EmailSignUpRequestDto(
    @SerialName(FULL_NAME)
    val fullName: String,
    @SerialName(EMAIL)
    val email: String,
    @SerialName(PASSWORD)
    val password: String,
    @SerialName(FIREBASE_APP_INSTANCE_ID)
    val firebaseAppInstanceId: String?
) {
    companion object {
        // Field Names
        const val FULL_NAME = "full_name"
        const val EMAIL = "email"
        const val PASSWORD = "password"
        /**
         * Only this key's property is nullable; the other three have no defaults, so decoding
         * fails without them.
         */
        const val FIREBASE_APP_INSTANCE_ID = "app_instance_id"
    }
}
