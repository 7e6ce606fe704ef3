/*
 * Holds an Apple sign-up request body whose fields are written under the listed wire key names.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default Json settings, a missing audience or instance id is sent as an explicit null.
 */
@Serializable
data class AppleSignUpRequestDto(
    @SerialName("audience-id") val audienceId: String?,
    @SerialName("user-token") val token: String,
    @SerialName("app_instance_id") val firebaseAppInstanceId: String?
)
