/*
 * Two-valued consent decision; FirebaseAnalyticsKmp maps each value one-to-one onto Firebase's own
 * consent status.
 */
package io.invideo.shared.libs.analytics.providers.firebase

enum class ConsentStatus {
    GRANTED,
    DENIED
}
