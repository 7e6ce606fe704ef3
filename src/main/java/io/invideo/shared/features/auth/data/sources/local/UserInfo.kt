/*
 * Plain user model; source and id default to null when omitted.
 */
package io.invideo.shared.features.auth.data.sources.local

data class UserInfo(
    val fullName: String,
    val email: String,
    val accountId: String,
    val userId: String,
    val source: String? = null,
    val id: String? = null
)
