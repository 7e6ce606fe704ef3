/*
 * Koin scope helper that builds the shared CommonResourceVfs from the Android application context.
 */
package io.invideo.shared.libs.timelineservice.di

import android.content.Context
import io.invideo.shared.libs.timelineservice.data.sources.CommonResourceVfs
import org.koin.core.scope.Scope

fun Scope.createCommonResourceVfs(): CommonResourceVfs {
    return CommonResourceVfs(applicationContext = get<Context>().applicationContext)
}
