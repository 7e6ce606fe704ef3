/*
 * Holds the request key and the delay value used when the paywall is dismissed.
 */
package io.invideo.shared.libs.pro.di

object ProConstant {
    const val PAYWALL_DISMISS_REQUEST_KEY = "paywallDismissRequestKey"
    const val PAYWALL_DISMISS_DELAY = 500L
}
