/*
 * Consent categories passed to FirebaseAnalyticsKmp.setConsent, each translated to Firebase's
 * matching consent type.
 */
package io.invideo.shared.libs.analytics.providers.firebase

enum class ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
