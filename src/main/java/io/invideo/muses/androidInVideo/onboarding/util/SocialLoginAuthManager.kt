/*
 * Wraps Google and Facebook sign-in for a fragment and reports outcomes through three open hooks
 * that subclasses override: onAuthentication, onError and onLogoutSuccess. The constructor builds
 * the Google client and registers fbCallback with Facebook's LoginManager, so the fragment must
 * already be attached to an activity. signIn and facebookSignIn launch the provider flows. The
 * host must forward its activity results to onResult, which handles the Google request code itself
 * and hands any other code to Facebook's callbackManager. Both paths end in authenticateUser,
 * which packages the profile data for onAuthentication.
 */
package io.invideo.muses.androidInvideo.onboarding.util

import android.os.Bundle
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import io.invideo.shared.features.auth.presentation.data.CommonSocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpType
import org.json.JSONObject

abstract class SocialLoginAuthManager(private val fragment: Fragment) {

    private val googleSignInClient: GoogleSignInClient
    private val callbackManager: CallbackManager

    companion object {
        /**
         * Request code that onResult uses to tell the Google sign-in result apart from Facebook's
         * results.
         */
        private const val RC_SIGN_IN = 9001

        private val TAG = SocialLoginAuthManager::class.java.simpleName
        /**
         * An ApiException with this status code is only logged in onResult; onError is not called
         * for it.
         */
        const val GOOGLE_NO_SELECTION_API_CODE = 12501
    }

    /**
     * Reached only through callbackManager, which onResult feeds with every non-Google activity
     * result.
     */
    private val fbCallback: FacebookCallback<LoginResult> =
        object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Log.d(TAG, "facebook:onSuccess:$loginResult")
                // Uses the globally current token rather than loginResult, so a missing or expired
                // token ends the flow with no hook called.
                val token = AccessToken.getCurrentAccessToken()
                if (token != null && !token.isExpired) {
                    onFacebookLoginSuccess(token)
                }
            }

            override fun onCancel() {
                Log.d(TAG, "facebook:onCancel")
                AppLoadingDialog.dismiss()
            }

            override fun onError(exception: FacebookException) {
                Log.d(TAG, "facebook:onError", exception)
                AppLoadingDialog.dismiss()
                // The qualified call reaches the manager's onError hook rather than this
                // callback's own onError, passing the exception's cause, which may be null.
                this@SocialLoginAuthManager.onError(exception.cause)
            }
        }

    init {
        val googleSignInOptions = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(defaultWebClientId)
            .requestEmail()
            .build()
        // requireActivity throws if the fragment is not attached, so the manager must be created
        // after attachment.
        googleSignInClient = GoogleSignIn.getClient(fragment.requireActivity(), googleSignInOptions)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, fbCallback)
    }

    /**
     * If either provider already has a session, both sign-in methods skip their provider flow.
     */
    private fun isUserLoggedIn(): Boolean {
        return isFacebookLoggedIn() || isGoogleLoggedIn()
    }

    private fun isGoogleLoggedIn(): Boolean {
        return GoogleSignIn.getLastSignedInAccount(fragment.requireContext()) != null
    }

    private fun isFacebookLoggedIn(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && !accessToken.isExpired
    }

    fun facebookSignIn() {
        // With no connection the flow fails at once through onError. When a session already
        // exists, the loading dialog is closed and no hook runs.
        if (fragment.isConnectedToNetwork()) {
            if (!isUserLoggedIn()) {
                LoginManager.getInstance()
                    .logInWithReadPermissions(fragment, listOf("email", "public_profile"))
            } else {
                AppLoadingDialog.dismiss()
            }
        } else {
            AppLoadingDialog.dismiss()
            onError(Throwable("Something went wrong. Please try again later"))
        }

    }

    fun signIn() {
        if (fragment.isConnectedToNetwork()) {
            if (!isUserLoggedIn()) {
                val signInIntent = googleSignInClient.signInIntent
                // The result comes back through the fragment's onActivityResult, which must pass
                // it on to onResult with RC_SIGN_IN unchanged.
                fragment.startActivityForResult(signInIntent, RC_SIGN_IN)
            } else {
                AppLoadingDialog.dismiss()
            }
        } else {
            AppLoadingDialog.dismiss()
            onError(Throwable("Something went wrong. Please try again later"))
        }

    }

    private fun facebookLogout() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return
        }
        // Shows the loading dialog and sends a DELETE to /me/permissions/. In the completion
        // callback, whatever the response, it logs out locally, closes the dialog and calls
        // onLogoutSuccess.
        AppLoadingDialog.show(fragment.requireContext())
        GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "/me/permissions/",
            null,
            HttpMethod.DELETE,
            { response ->
                LoginManager.getInstance().logOut()
                AppLoadingDialog.dismiss()
                onLogoutSuccess()
            }).executeAsync()
    }

    private fun logoutGoogle() {
        // onLogoutSuccess is called right after signOut is requested, without waiting for the
        // returned task.
        googleSignInClient.signOut()
        onLogoutSuccess()
    }

    fun logoutAccount() {
        // Google is checked first, so with both sessions active only Google is signed out. With
        // neither, onLogoutSuccess is still called.
        if (isGoogleLoggedIn()) logoutGoogle()
        else if (isFacebookLoggedIn()) facebookLogout()
        else onLogoutSuccess()
    }

    fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Closes the loading dialog for every request code before dispatching.
        AppLoadingDialog.dismiss()
        when (requestCode) {
            RC_SIGN_IN -> {
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // getResult throws ApiException when sign-in failed, which sends control to
                    // the catch block.
                    val account = task.getResult(ApiException::class.java)!!
                    Log.d(TAG, "firebaseAuthWithGoogle:" + account.id)
                    val email = account.email
                    // A missing name or ID token becomes an empty string. Email stays nullable,
                    // and authenticateUser turns null into an empty string.
                    val userName = account.displayName ?: ""
                    val socialToken = account.idToken ?: ""
                    val socialSignUpData = CommonSocialSignUpData(
                        username = userName,
                        social_token = socialToken,
                        socialSignUpType = SocialSignUpType.GOOGLE
                    )
                    authenticateUser(email, null, socialSignUpData)
                } catch (e: ApiException) {
                    Log.w(TAG, "Google sign in failed", e)
                    // Any status code other than GOOGLE_NO_SELECTION_API_CODE reaches onError with
                    // the exception's cause.
                    if (e.statusCode != GOOGLE_NO_SELECTION_API_CODE) {
                        onError(e.cause)
                    }
                }
            }
            else -> callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun authenticateUser(
        email: String?,
        phone: String?,
        commonSocialSignUpData: CommonSocialSignUpData
    ) {
        // A non-null phone yields the Phone variant, otherwise the Email variant. Both callers
        // here pass a null phone, so they produce Email.
        onAuthentication(phone?.let {
            SocialSignUpData.Phone(
                socialSignUpData = commonSocialSignUpData,
                phone = it
            )
        } ?: SocialSignUpData.Email(
            socialSignUpData = commonSocialSignUpData,
            email = email ?: ""
        ))
    }

    private fun onFacebookLoginSuccess(accessToken: AccessToken?) {

        accessToken ?: onError(Throwable("No Token found"))

        val request =
            GraphRequest.newMeRequest(
                accessToken,
                object : GraphRequest.GraphJSONObjectCallback {
                    override fun onCompleted(data: JSONObject?, graphResponse: GraphResponse?) {
                        // optString tolerates a missing email field instead of throwing.
                        val facebookAuthEmail = data?.optString("email")

                        val facebookAuthUserName = data?.getString("name") ?: ""

                        // The Facebook access token string is sent on as social_token.
                        val socialToken = accessToken?.token ?: ""

                        val socialSignUpData = CommonSocialSignUpData(
                            username = facebookAuthUserName,
                            social_token = socialToken,
                            socialSignUpType = SocialSignUpType.FACEBOOK
                        )

                        authenticateUser(facebookAuthEmail, null, socialSignUpData)
                    }

                })

        val parameters = Bundle()
        // Limits the /me response to these fields, of which the callback reads only name and
        // email.
        parameters.putString("fields", "id,name,email,link")
        request.parameters = parameters
        request.executeAsync()

    }

    /**
     * No-op defaults, so a subclass overrides only the hooks it needs.
     */
    open fun onError(throwable: Throwable?) {}
    open fun onAuthentication(signUpData: SocialSignUpData) {}
    open fun onLogoutSuccess() {}

}
