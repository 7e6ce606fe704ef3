/*
 * Holds the serializable request body for a social sign-up, with SerialName giving each property's
 * wire key.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The nullable fields have no defaults, so callers must pass null explicitly.
 */
@Serializable
data class SocialSignUpRequestDto (
    @SerialName("full_name") val fullName: String,
    val email: String,
    val uid: String,
    @SerialName("audience-id") val audienceId: String?,
    @SerialName("access-token") val token: String,
    @SerialName("app_instance_id") val firebaseAppInstanceId: String?,
)
