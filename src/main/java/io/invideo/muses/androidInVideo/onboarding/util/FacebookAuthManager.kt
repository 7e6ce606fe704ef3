/*
 * Turns a Facebook login into a SocialSignUpData value and hands it to the subclass. At
 * construction the callback is registered with the shared LoginManager against this instance's
 * CallbackManager. signIn starts the login, and the host must route activity results through
 * onResult so the CallbackManager can invoke the callback. On success a Graph "me" request fetches
 * the profile, and authenticateUser wraps it for onAuthentication. Failures go to onError and
 * cancellation goes to onCancel.
 */
package io.invideo.muses.androidInvideo.onboarding.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import io.invideo.shared.features.auth.presentation.data.CommonSocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpType
import org.json.JSONObject

abstract class FacebookAuthManager : Authenticator {
  private var callbackManager = CallbackManager.Factory.create()

  private var fbCallback =
    object : FacebookCallback<LoginResult> {
      override fun onSuccess(loginResult: LoginResult) {
        // The token is read from the SDK rather than from loginResult. If it is missing or
        // expired, nothing further is called, so the subclass gets no success, error or cancel.
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null && !accessToken.isExpired) {
          graphRequestTask(accessToken)
        }
      }

      override fun onCancel() {
        this@FacebookAuthManager.onCancel()
      }

      override fun onError(error: FacebookException) {
        this@FacebookAuthManager.onError(error.cause)
      }
    }

  init {
    LoginManager.getInstance().registerCallback(callbackManager, fbCallback)
  }

  override fun signOut() {
    LoginManager.getInstance().logOut()
    onSignOutSuccess()
  }

  override fun isLoggedIn(context: Context): Boolean = AccessToken.isCurrentAccessTokenActive()

  private fun graphRequestTask(accessToken: AccessToken?) {
    if (accessToken == null) {
      onError(Throwable("Something went wrong. Please try again later."))
      return
    }
    // This callback runs when the request finishes. optString turns a missing email into an empty
    // string, while getString throws a JSONException if name or id is absent.
    val request =
      GraphRequest.newMeRequest(accessToken) { jsonObject: JSONObject?, _ ->
        if (jsonObject == null) {
          onError(Throwable("Something went wrong. Please try again later."))
        } else {
          authenticateUser(
            email = jsonObject.optString(FIELD_EMAIL),
            phone = null,
            data = CommonSocialSignUpData(
              fullName = jsonObject.getString(FIELD_NAME),
              uid = jsonObject.getString(FIELD_ID),
              token = accessToken.token,
              audienceId = null,
              type = SocialSignUpType.FACEBOOK
            )
          )
        }
      }
    // Requests the fields "id,name,email,link" so the response carries these keys.
    val parameters = Bundle().apply { putString(FIELD_KEY, "$FIELD_ID,$FIELD_NAME,$FIELD_EMAIL,$FIELD_LINK") }
    request.parameters = parameters
    request.executeAsync()
  }

  override fun authenticateUser(email: String?, phone: String?, data: CommonSocialSignUpData) {
    // A non-null phone selects Phone; otherwise Email is used, with a null email turned into an
    // empty string. graphRequestTask always passes a null phone, so that path yields Email.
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
    callbackManager.onActivityResult(requestCode, resultCode, data)
  }

  override fun signIn(fragment: Fragment) {
    if (fragment.isConnectedToNetwork()) {
      val permissionNeeds = listOf(FIELD_EMAIL, FIELD_PUBLIC_PROFILE)
      // The login starts from the fragment returned by initFacebookManager; the fragment passed in
      // is used only for the network check.
      LoginManager.getInstance().logInWithReadPermissions(initFacebookManager(), callbackManager, permissionNeeds)
    } else {
      onError(Throwable("Something went wrong. Please try again later"))
    }
  }

  abstract fun initFacebookManager(): Fragment

  abstract fun onError(throwable: Throwable?)

  abstract fun onAuthentication(signUpData: SocialSignUpData)

  companion object {
    private const val FIELD_EMAIL = "email"
    private const val FIELD_PUBLIC_PROFILE = "public_profile"
    private const val FIELD_ID = "id"
    private const val FIELD_NAME = "name"
    private const val FIELD_LINK = "link"
    private const val FIELD_KEY = "fields"
  }
}
