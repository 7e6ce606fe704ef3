/*
 * Serializes email login credentials, sending the email under the userid key along with an
 * optional app instance id.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EmailLoginRequestDto(
    @SerialName(USER_ID)
    val email: String,
    @SerialName(PASSWORD)
    val password: String,
    @SerialName("app_instance_id")
    val firebaseAppInstanceId: String?
) {
    companion object {
        const val USER_ID = "userid"
        const val PASSWORD = "password"
    }
}
