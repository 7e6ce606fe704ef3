/*
 * Android helpers for the analytics module. They pick the Braze key per Environment and build the
 * Firebase wrapper from the application context.
 */
package io.invideo.shared.app.di

import android.content.Context

import io.invideo.shared.libs.analytics.providers.firebase.FirebaseAnalyticsKmp

import org.koin.core.scope.Scope

internal fun getBrazeApiKey(environment: Environment): String {
    return when (environment) {
        Environment.STAGING -> "YOUR_BRAZE_STAGING_API_KEY"
        Environment.PRODUCTION -> "YOUR_BRAZE_PRODUCTION_API_KEY"
    }
}

internal fun Scope.createFirebaseAnalyticsKmp(): FirebaseAnalyticsKmp {
    // The application context is used so the wrapper never holds a shorter-lived context such as
    // an Activity.
    val applicationContext = get<Context>().applicationContext

    return FirebaseAnalyticsKmp(applicationContext)
}
