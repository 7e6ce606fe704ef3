/*
 * Binds CrashReporter in Koin to a single CrashlyticsCrashReporter, created once and shared by
 * every injection.
 */
package io.invideo.shared.app.di

import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.crash.reporter.crashlytics.CrashlyticsCrashReporter
import org.koin.dsl.module

val crashReporterModule = module {
    single<CrashReporter> { CrashlyticsCrashReporter() }
}
