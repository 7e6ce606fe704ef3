/*
 * Registers the Koin analytics definitions. The three tracker services are factories, each built
 * from its SDK wrapper. Amplitude and Braze also get an API key chosen by the injected
 * Environment. EventAnalytics is a single, so the factories run once, when it is first resolved.
 */
package io.invideo.shared.app.di

import io.invideo.shared.app.analytics.AmplitudeEventAnalyticsService
import io.invideo.shared.app.analytics.BrazeEventAnalyticsService
import io.invideo.shared.app.analytics.FirebaseEventAnalyticsService
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.EventAnalyticsService

import org.koin.dsl.module

val analyticsDiModule = module {
    factory {
        // get() resolves the Environment from Koin, and resolution fails if no Environment is
        // registered.
        AmplitudeEventAnalyticsService(
            amplitudeKmp = get(),
            apiKey = getAmplitudeKey(get()),
        )
    }
    factory {
        BrazeEventAnalyticsService(
            brazeKmp = get(),
            apiKey = getBrazeApiKey(get()),
        )
    }
    factory { createFirebaseAnalyticsKmp() }

    factory {
        FirebaseEventAnalyticsService(
            firebaseKmp = get()
        )
    }

    // The list order Amplitude, Braze, Firebase is the order of the trackers handed to
    // EventAnalytics.
    single {
        EventAnalytics(
            trackers = listOf<EventAnalyticsService>(
                get<AmplitudeEventAnalyticsService>(),
                get<BrazeEventAnalyticsService>(),
                get<FirebaseEventAnalyticsService>(),
            )
        )
    }
}

private fun getAmplitudeKey(environment: Environment): String {
    // The when has no else branch, so any new Environment case must be mapped here or compilation
    // fails.
    return when (environment) {
        Environment.STAGING -> "YOUR_AMPLITUDE_STAGING_KEY"
        Environment.PRODUCTION -> "YOUR_AMPLITUDE_PRODUCTION_KEY"
    }
}
