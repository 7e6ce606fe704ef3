/*
 * Export gate: when isProStateFlow is false it goes straight to exportPermission; otherwise a
 * non-pro user sees the paywall dialog and onExport never runs.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

internal suspend fun TimelinePanelFragment.checkProAndExport(onExport: () -> Unit) {
    if (!timelineViewModel.isProStateFlow.value) {
        exportPermission(onExport)
    } else {
        val onboardingViewModel = proViewModel
        val isPro = onboardingViewModel.isUserPro()
        if (!isPro) {
            showPaywallAlertDialog()
        } else {
            exportPermission(onExport)
        }
    }
}
