/*
 * Builds the Android BrazeKmp inside a Koin scope, taking the Application from that same scope's
 * definitions.
 */
package io.invideo.shared.libs.analytics.providers.braze.di

import android.app.Application
import io.invideo.shared.libs.analytics.providers.braze.AndroidBrazeKmp
import io.invideo.shared.libs.analytics.providers.braze.BrazeKmp
import org.koin.core.scope.Scope

fun Scope.createBrazeKmp(): BrazeKmp {
    return AndroidBrazeKmp(get<Application>())
}
