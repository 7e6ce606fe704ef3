/*
 * Registers one Koin singleton BrazeKmp, created on first request through the scope's
 * createBrazeKmp.
 */
package io.invideo.shared.libs.analytics.providers.braze.di

import io.invideo.shared.libs.analytics.providers.braze.BrazeKmp
import org.koin.dsl.module

val brazeKmpDiModule = module {
    single<BrazeKmp> { createBrazeKmp() }
}
