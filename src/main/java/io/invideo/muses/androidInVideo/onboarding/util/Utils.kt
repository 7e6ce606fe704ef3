/*
 * Helpers for the onboarding screens: they open the home screen through an implicit intent that
 * carries the login state, pull email addresses out of text, show errors, snackbars and alerts,
 * hide the keyboard and check connectivity. Each Fragment variant reaches the host with
 * requireContext, requireView or requireActivity, so it must only be called while the fragment is
 * attached. Sign-up results are sent to the host activity only when it implements LoginCallback.
 * The string constants are the keys for the intent extras and the event names.
 */
package io.invideo.muses.androidInvideo.onboarding.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern

var defaultWebClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
var defaultAudienceId = "com.filmrapp.videoeditor"

const val KEY_LAUNCH_HOME = "launch_home"
const val KEY_CLEAR_LOGIN_DATA = "clear_login"
const val IS_LOGGED_IN = "is_logged_in"
const val USER_ID = "user_id"
const val IS_PAID_USER = "is_paid_user"
const val USER_APP_STATE = "user_app_state"
const val SUBSCRIPTION_PLAN_NAME = "subscription_plan_name"
const val EVENT = "data"
const val EVENT_SIGNUP = "signup"
const val EVENT_LOGIN = "login"
const val EVENT_FB = "fb"
const val EVENT_GOOGLE = "google"
const val EVENT_FORM = "form"
const val EVER_LOGIN_BEFORE = "has_ever_login_before"
const val CANNOT_SHOW_SURVEY_FORM = "cannot_show_survey_form"
/**
 * Starts the activity that answers the INTENT_FILTER_HOME action and passes each argument as an
 * extra under the matching constant. onLogin is stored under EVENT. A caller that is an Activity
 * finishes itself, so it drops off the back stack. If no activity handles the action, the error is
 * only logged and the caller stays open.
 */
fun Context.launchHomeActivity(
    onLogin: Boolean = true,
    isLoggedIn: Boolean = false,
    isPaidUser: Boolean = false,
    userId: String = "",
    cannotShowSurveyForm: Boolean = false,
    subscriptionPlanName: String? = null
) {
    try {
        val intent = Intent(INTENT_FILTER_HOME)
        intent.putExtra(EVENT, onLogin)
        intent.putExtra(IS_LOGGED_IN, isLoggedIn)
        intent.putExtra(IS_PAID_USER, isPaidUser)
        intent.putExtra(USER_ID, userId)
        intent.putExtra(CANNOT_SHOW_SURVEY_FORM, cannotShowSurveyForm)
        intent.putExtra(SUBSCRIPTION_PLAN_NAME, subscriptionPlanName)
        startActivity(intent)
        // This is reached only when startActivity returned without throwing, so a failed launch
        // never closes the current screen.
        if (this is Activity) {
            finish()
        }
    } catch (e: ActivityNotFoundException) {
        Log.i(this.javaClass.simpleName, "home launch error: ${e.message}")
    }
}

const val INTENT_FILTER_HOME = "filmrapp.home.open"

fun String.emailAddresses(): ArrayList<String> {
    val emails = arrayListOf<String>()
    // Regex to find email address
    val matcher = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}").matcher(this)

    while (matcher.find()) {
        emails.add(matcher.group())
    }
    return emails
}

/**
 * The lambda runs right away. The error icon is removed so that only the message text shows.
 */
fun TextInputLayout.showError(errorMessage: () -> String) {
    error = errorMessage()
    errorIconDrawable = null
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With HIDE_NOT_ALWAYS, a keyboard the user opened explicitly is left open.
    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * The duration is a custom length in milliseconds, 5000 by default.
 */
fun Fragment.showSnackbar(text: String, duration: Int = 5000) {
    Snackbar.make(requireView(), text, duration).show()
}

fun Fragment.isConnectedToNetwork() = requireContext().isConnectedToNetwork()

/**
 * Counts as connected only when the active network has a Wi-Fi, cellular, Ethernet or Bluetooth
 * transport. A missing network or missing capabilities returns false. Below API 23 it falls back
 * to activeNetworkInfo.
 */
fun Context.isConnectedToNetwork(): Boolean {
    val connectivityManager =
        this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
    } else {
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }
}

fun Fragment.showAlert(
    title: CharSequence,
    message: CharSequence,
    positiveButton: CharSequence = "Ok",
    onPositive: (() -> Unit)? = null
) = requireContext().showAlert(title, message, positiveButton, onPositive)

/**
 * The dialog is built and shown at once. onPositive runs only when the positive button is tapped,
 * and a null callback just closes the dialog.
 */
fun Context.showAlert(
    title: CharSequence,
    message: CharSequence,
    positiveButton: CharSequence = "Ok",
    onPositive: (() -> Unit)? = null
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveButton) { _, _ ->
            onPositive?.invoke()
        }.create().show()
}

/**
 * If the host activity does not implement LoginCallback, the safe cast gives null and the call is
 * silently dropped. The same holds for the two helpers below.
 */
internal fun Fragment.signUpSuccess(from: String, with: String) {
    (requireActivity() as? LoginCallback)?.onSuccess(from = from, with = with)
}

internal fun Fragment.clickSignUpMode(from: String, with: String) {
    (requireActivity() as? LoginCallback)?.onClick(from = from, with = with)
}

internal fun Fragment.signUpFailed(error: String, from: String, with: String) {
    (requireActivity() as? LoginCallback)?.onFailed(error = error, from = from, with = with)
}

/**
 * The match is exact and case-sensitive. "GOOGLE" gives "google", "FACEBOOK" gives "fb", and
 * anything else, including "google", gives "form".
 */
fun mapEventFromSource(source: String): String {
    return when {
        source == "GOOGLE" -> EVENT_GOOGLE
        source == "FACEBOOK" -> EVENT_FB
        else -> EVENT_FORM
    }
}
