package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.DataItem

/**
 * Navigates to the paywall when the pro view model says the pro popup should be shown for [element].
 */
internal suspend fun showPayWallTriggerPopUp(
    element: DataItem,
    panel: TransitionPanelFragment,
) {
    // Checking also marks the popup as shown, so a repeat call may return false. Assumes the
    // element is a GfxItem, or the cast throws.
    if (panel.proViewModel.shouldShowProPopupAndMarkShown(
            (element as DataItem.GfxItem).gfxData.isPro,
        )
    ) {
        panel.navigateToPaywall()
    }
}
