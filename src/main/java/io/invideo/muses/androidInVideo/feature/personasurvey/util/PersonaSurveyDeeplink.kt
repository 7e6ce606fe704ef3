/*
 * Builds a navigation deep link that opens the typeform web view with the given form id and skip
 * flag as query parameters, shown with a slide-up animation.
 */
package io.invideo.muses.androidInVideo.feature.personasurvey.util

import androidx.navigation.navOptions
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation

object PersonaSurveyDeeplink {
    fun navigateToTypeFormWebView(typeformId: String, canSkipTypeForm: Boolean) = NavigateTo.DeepLink(
        uri = "invideo://typeform_webview_fragment/?${KEY_TYPEFORM_ID}=${typeformId}&can_skip_typeform=${canSkipTypeForm}",
        navOptions = navOptions {
            slideUpAnimation()
        }
    )
}
