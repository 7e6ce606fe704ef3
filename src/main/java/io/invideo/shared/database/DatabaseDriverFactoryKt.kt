/*
 * Koin helper that builds the driver factory from the application Context, not an Activity's.
 */
@file:JvmName("DatabaseDriverFactoryKt")

package io.invideo.shared.database

import android.content.Context
import org.koin.core.scope.Scope

internal fun Scope.createDatabaseDriverFactory() = DatabaseDriverFactory(get<Context>().applicationContext)
