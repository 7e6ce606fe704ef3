/*
 * Declares what screens ask about pro status: subscription availability, whether to show a pro
 * popup, and a state flow of ProViewModel.ViewState.
 */
package io.invideo.shared.libs.pro.presentation

import kotlinx.coroutines.flow.StateFlow

interface IProViewModel {
    suspend fun isUserPro(): Boolean
    fun isSubscriptionEnabled(): Boolean
    fun shouldShowProPopupAndMarkShownSyncronous(isPropertyPro: Boolean = false): Boolean
    suspend fun shouldShowProPopup(): Boolean
    suspend fun shouldShowProPopupAndMarkShown(isPropertyPro: Boolean = false): Boolean
    val viewStateFlow: StateFlow<ProViewModel.ViewState>
}
