/*
 * Builds a SubscriptionPreference straight from a Context by wrapping it in an
 * AndroidSubscriptionSettingsProvider, with no Koin lookup.
 */
package io.invideo.shared.libs.session.di

import android.content.Context
import io.invideo.shared.libs.session.AndroidSubscriptionSettingsProvider
import io.invideo.shared.libs.session.SubscriptionPreference

fun createSubscriptionPreference(appContext: Context) =
    SubscriptionPreference(AndroidSubscriptionSettingsProvider(appContext))
