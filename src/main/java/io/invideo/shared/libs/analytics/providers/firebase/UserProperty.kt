/*
 * Constant user property names that callers can pass as the name argument to setUserProperty.
 */
package io.invideo.shared.libs.analytics.providers.firebase

object UserProperty {
    const val ALLOW_AD_PERSONALIZATION_SIGNALS = "allow_personalized_ads"
    const val SIGN_UP_METHOD = "sign_up_method"
}
