/*
 * Holds sign-up form data; the app instance ID is optional and defaults to null.
 */
package io.invideo.shared.features.auth.domain.data

data class EmailSignUpRequest(
    val fullName: String,
    val email: String,
    val password: String,
    val firebaseAppInstanceId: String? = null,
)
