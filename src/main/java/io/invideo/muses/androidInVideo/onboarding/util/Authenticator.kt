package io.invideo.muses.androidInvideo.onboarding.util

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import io.invideo.shared.features.auth.presentation.data.CommonSocialSignUpData

/**
 * Each provider implements this. The hosting page must forward activity results to onResult;
 * outcomes come back through authenticateUser, onSignOutSuccess and onCancel.
 */
interface Authenticator {
    /**
     * Starts the sign-in flow from the given fragment.
     */
    fun signIn(fragment: Fragment)

    /**
     * Signs the user out of the provider.
     */
    fun signOut()

    /**
     * Checks whether the user is already signed in with this provider.
     * @return [Boolean] true when a signed-in session exists.
     */
    fun isLoggedIn(context: Context): Boolean

    /**
     * Handles the activity result delivered to the page that called [signIn].
     * Pass the request code, result code and data unchanged.
     */
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Called with the account details after a successful sign-in.
     */
    fun authenticateUser(email: String?, phone: String?, data: CommonSocialSignUpData)

    /**
     * Called after the user has been signed out.
     */
    fun onSignOutSuccess()

    /**
     * Called when the user cancels the sign-in dialog.
     */
    fun onCancel()
}
