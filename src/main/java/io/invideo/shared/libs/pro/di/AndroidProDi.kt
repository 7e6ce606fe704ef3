package io.invideo.shared.libs.pro.di

import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.OnboardSessionPaywallViewModel

private const val IS_SUBSCRIPTION_ENABLE = false

/**
 * Android implementation of the expected factory; it always returns createDisableSubscriptionVM.
 */
actual fun createProViewModel(): IProViewModel {
    return createDisableSubscriptionVM()
}

actual fun createOnboardSessionPaywallViewModel(): OnboardSessionPaywallViewModel {
    return createOnboardSessionPaywallVM()
}
