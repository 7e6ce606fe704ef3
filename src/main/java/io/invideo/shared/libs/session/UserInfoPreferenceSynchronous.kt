/*
 * Wraps the suspending profile read for callers that cannot suspend.
 */
package io.invideo.shared.libs.session

import kotlinx.coroutines.runBlocking

/** Thin blocking facade over [UserInfoPreferences]. */
class UserInfoPreferenceSynchronous constructor(
    private val userInfoPreference: UserInfoPreferences,
) {

    /**
     * Blocks the calling thread until the settings read and decode finish.
     */
    fun getUserInfo(): UserInfoEntity? = runBlocking { userInfoPreference.getUserInfo() }
}
