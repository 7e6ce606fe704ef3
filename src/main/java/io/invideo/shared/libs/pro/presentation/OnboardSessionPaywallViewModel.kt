/*
 * Decides whether the onboarding session paywall should appear and marks it as shown, passing Unit
 * to one domain use case for each step.
 */
package io.invideo.shared.libs.pro.presentation

import com.github.michaelbull.result.getOr
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.libs.pro.domain.ClearOnboardSessionMarkShowUseCase
import io.invideo.shared.libs.pro.domain.OnboardSessionMarkShowUseCase
import io.invideo.shared.libs.pro.domain.OnboardSessionPopupShowUseCase

class OnboardSessionPaywallViewModel(
    private val onboardSessionPopupShowUseCase: OnboardSessionPopupShowUseCase,
    private val onboardSessionMarkShowUseCase: OnboardSessionMarkShowUseCase,
    private val clearOnboardSessionMarkShowUseCase: ClearOnboardSessionMarkShowUseCase
): ViewModel() {

    private suspend fun showShowSessionPopup(): Boolean {
        // A failed result counts as false, so an error hides the popup instead of propagating.
        return onboardSessionPopupShowUseCase(Unit).getOr(false)
    }

    suspend fun shouldShowSessionPopupAndMark(): Boolean {
        // The mark use case runs only after a positive check, so a true result always comes with a
        // mark.
        if (showShowSessionPopup()) {
            markSessionPopupShow()
            return true
        }
        return false
    }

    private suspend fun markSessionPopupShow() {
        onboardSessionMarkShowUseCase(Unit)
    }

    suspend fun clearSessionPopupMark() {
        clearOnboardSessionMarkShowUseCase(Unit)
    }

}
