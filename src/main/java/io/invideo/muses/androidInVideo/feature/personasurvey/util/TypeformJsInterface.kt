/*
 * Bridges a WebView page's JavaScript to Kotlin: each @JavascriptInterface method forwards a page
 * event to the callback passed at construction.
 */
package io.invideo.muses.androidInVideo.feature.personasurvey.util

import android.webkit.JavascriptInterface

class TypeformJsInterface(
    private val onFormReady: () -> Unit,
    private val onSubmitClicked: (String) -> Unit
) {

    @JavascriptInterface
    fun onSubmitEvent(resourceId: String) = onSubmitClicked(resourceId)

    @JavascriptInterface
    fun onReadyEvent() = onFormReady()

}
