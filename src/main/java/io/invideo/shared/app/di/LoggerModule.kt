/*
 * Registers one Koin Logger singleton whose Kermit configuration sends all output to the platform
 * log writer, built on first injection.
 */
package io.invideo.shared.app.di

import co.touchlab.kermit.Logger
import co.touchlab.kermit.StaticConfig
import co.touchlab.kermit.platformLogWriter
import org.koin.dsl.module

val loggerModule = module {
    single {
        Logger(
            StaticConfig(
                logWriterList = listOf(platformLogWriter())
            ),
        )
    }
}
