/*
 * Answers the pro-status contract with constants: every user counts as pro, subscriptions are off,
 * and no popup check ever returns true, so nothing is marked as shown.
 */
package io.invideo.shared.libs.pro.presentation

import io.invideo.arch.core.presentation.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DisableSubscriptionViewModel: ViewModel(), IProViewModel {

    override suspend fun isUserPro(): Boolean = true

    override fun isSubscriptionEnabled(): Boolean = false

    /**
     * The argument is ignored, and no state is read or written.
     */
    override fun shouldShowProPopupAndMarkShownSyncronous(isPropertyPro: Boolean): Boolean = false

    override suspend fun shouldShowProPopup(): Boolean = false

    override suspend fun shouldShowProPopupAndMarkShown(isPropertyPro: Boolean): Boolean = false

    // A new flow fixed at Subscribed is built on each read.
    override val viewStateFlow: StateFlow<ProViewModel.ViewState>
        get() = MutableStateFlow(ProViewModel.ViewState.Subscribed)
}
