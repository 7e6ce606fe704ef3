/*
 * Holds a user's name and email plus three separate identifier strings.
 */
package io.invideo.shared.features.auth.domain.data

data class User(
    val fullName: String,
    val email: String,
    val accountID: String,
    val userId: String,
    val id: String,
)
