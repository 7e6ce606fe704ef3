/*
 * Carries email login credentials; the app instance id defaults to null.
 */
package io.invideo.shared.features.auth.domain.data

data class EmailLoginRequest(
    val email: String,
    val password: String,
    val firebaseAppInstanceId: String? = null,
)
