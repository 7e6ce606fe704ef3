/*
 * Provides one shared AppDispatchers instance through Koin, built on its first request.
 */
package io.invideo.shared.app.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import org.koin.dsl.module

val dispatchersModule = module {
    single<AppDispatchers> { AppDispatchers() }
}
