/*
 * Closed set of view-holder states, so a when over them needs no else branch.
 */
package io.invideo.muses.androidInvideo.core.ui.base

sealed class VhViewState {
    object Initial : VhViewState()
    object Progress : VhViewState()
    object DownloadStarted : VhViewState()
    object Success : VhViewState()
    object Failure : VhViewState()
}
