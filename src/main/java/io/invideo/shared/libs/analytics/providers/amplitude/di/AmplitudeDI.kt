package io.invideo.shared.libs.analytics.providers.amplitude.di

import io.invideo.shared.libs.analytics.providers.amplitude.AmplitudeKmp
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Registers one AmplitudeKmp per Koin container, built on first request by the platform's
 * createAmplitudeKmp.
 */
val amplitudeKmpDiModule: Module =
    module {
        single<AmplitudeKmp> {
            createAmplitudeKmp()
        }
    }
