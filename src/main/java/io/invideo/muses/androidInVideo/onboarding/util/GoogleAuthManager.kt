/*
 * Runs Google sign-in through the Play services client and turns the chosen account into
 * SocialSignUpData. The options and client are built lazily on first use, so initClient must
 * return a usable Context by the first signIn or signOut call. signIn hands the account-picker
 * intent and RC_SIGN_IN to onSelectAccount. The host must pass the result back through onResult,
 * which builds the sign-up data for onAuthentication or else reports onError or onCancel.
 */
package io.invideo.muses.androidInvideo.onboarding.util

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import io.invideo.shared.features.auth.presentation.data.CommonSocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpType

abstract class GoogleAuthManager(idToken: String, private val audienceId: String) : Authenticator {
  private val gso by lazy {
    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestIdToken(idToken)
      .requestEmail()
      .build()
  }

  private val googleSignInClient by lazy { GoogleSignIn.getClient(initClient(), gso) }

  override fun signIn(fragment: Fragment) {
    if (fragment.isConnectedToNetwork()) {
      val signInIntent = googleSignInClient.signInIntent
      onSelectAccount(signInIntent, RC_SIGN_IN)
    } else {
      onError(Throwable("Something went wrong. Please try again later"))
    }
  }

  override fun signOut() {
    googleSignInClient.signOut()
    onSignOutSuccess()
  }

  override fun isLoggedIn(context: Context): Boolean = GoogleSignIn.getLastSignedInAccount(context) != null

  override fun authenticateUser(email: String?, phone: String?, data: CommonSocialSignUpData) {
    onAuthentication(
      if (phone != null) {
        SocialSignUpData.Phone(
          commonSocialSignUpData = data,
          phoneNumber = phone
        )
      } else {
        SocialSignUpData.Email(
          commonSocialSignUpData = data,
          email = email.orEmpty()
        )
      }
    )
  }

  override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Results with any other request code are ignored.
    if (requestCode == RC_SIGN_IN) {
      val task = GoogleSignIn.getSignedInAccountFromIntent(data)
      try {
        // getResult throws ApiException on failure, which is caught below. A missing name, id or
        // token becomes an empty string instead of an error.
        val account = task.getResult(ApiException::class.java)!!
        val email = account.email
        authenticateUser(
          email,
          null,
          CommonSocialSignUpData(
            fullName = account.displayName ?: "",
            uid = account.id ?: "",
            token = account.idToken ?: "",
            audienceId = audienceId,
            type = SocialSignUpType.GOOGLE
          )
        )
      } catch (e: ApiException) {
        Log.w(TAG, "Google sign in failed", e)
        // The status named GOOGLE_NO_SELECTION_API_CODE is treated as leaving the picker without a
        // choice and maps to onCancel. Every other code goes to onError with the exception's
        // cause, which may be null.
        if (e.statusCode != GOOGLE_NO_SELECTION_API_CODE) {
          onError(e.cause)
        } else {
          onCancel()
        }
      }
    }
  }

  abstract fun initClient(): Context

  abstract fun onSelectAccount(intent: Intent, code: Int)

  abstract fun onAuthentication(signUpData: SocialSignUpData)

  abstract fun onError(throwable: Throwable?)

  companion object {
    const val RC_SIGN_IN = 9001
    private const val TAG = "GoogleAuthManager"
    const val GOOGLE_NO_SELECTION_API_CODE = 12501
  }
}
