/*
 * Pairs a token with the user info that saveAuthEntity stores together.
 */
package io.invideo.shared.features.auth.data.sources.local

import io.invideo.shared.libs.session.UserInfoEntity

data class AuthEntity(
    val token: String,
    val userInfo: UserInfoEntity
)
