/*
 * Factory functions that return the pro and onboard-session paywall view models, each handing the
 * work to a builder function in the same package.
 */
package io.invideo.shared.libs.pro.di

import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.OnboardSessionPaywallViewModel

private const val IS_SUBSCRIPTION_ENABLE = false

/**
 * Always returns createDisableSubscriptionVM.
 */
fun createProViewModel(): IProViewModel {
    return createDisableSubscriptionVM()
}

fun createOnboardSessionPaywallViewModel(): OnboardSessionPaywallViewModel {
    return createOnboardSessionPaywallVM()
}
