/*
 * Reports no session: getAuthToken returns null, so isLoggedIn is always false.
 */
package io.invideo.shared.features.auth

@Deprecated("Use CredentialsPreference instead")
object SessionManager {

    fun isLoggedIn() = getAuthToken() != null

    internal fun deleteToken() {
    }

    fun getAuthToken(): String? = null
}
