/*
 * Lets fragments call the Context helpers directly by forwarding to requireContext(), which throws
 * IllegalStateException when the fragment is not attached to a context.
 */
package io.invideo.muses.androidInvideo.settings.util

import androidx.fragment.app.Fragment

fun Fragment.openFilmrOnGooglePlay() {
    requireContext().openFilmrOnGooglePlay()
}

fun Fragment.openFilmrOnInstagram() {
    requireContext().openFilmrOnInstagram()
}
fun Fragment.sendText(title: String, content: String) {
    requireContext().sendText(title, content)
}

fun Fragment.composeEmail(emailAddress: Array<String>, text: String) {
    requireContext().composeEmail(emailAddress, text)
}


fun Fragment.getSystemInfoSummaryForUserFeedback(): String {
    return requireContext().getSystemInfoSummaryForUserFeedback()
}
