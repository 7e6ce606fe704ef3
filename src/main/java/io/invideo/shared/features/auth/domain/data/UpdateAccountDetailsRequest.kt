/*
 * Carries the one editable value, the full name, for an account-details update.
 */
package io.invideo.shared.features.auth.domain.data

data class UpdateAccountDetailsRequest(
    val fullName: String,
)
