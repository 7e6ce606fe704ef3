package io.invideo.shared.libs.analytics.providers.amplitude.di

import android.content.Context
import com.amplitude.api.Amplitude
import io.invideo.shared.libs.analytics.providers.amplitude.AmplitudeKmp
import io.invideo.shared.libs.analytics.providers.amplitude.AndroidAmplitudeKmp
import org.koin.core.scope.Scope

/**
 * Android-specific DI module function for AmplitudeKmp
 */
fun Scope.createAmplitudeKmp(): AmplitudeKmp =
    AndroidAmplitudeKmp(
        get<Context>().applicationContext,
        Amplitude.getInstance(),
    )
