/*
 * Holds the first and last names returned after an account update.
 */
package io.invideo.shared.features.auth.domain.data

data class UpdateAccountDetailsResponse(
    val firstName: String,
    val lastName: String,
)
