package io.invideo.shared.libs.koin

import org.koin.core.Koin

/**
 * Gives code outside KoinComponent classes the global Koin container. Koin must be started before
 * this is called.
 */
fun getKoinInstance(): Koin = AppKoinComponent.getKoin()

/**
 * The same container as getKoinInstance(), in the property form the DI files read.
 */
@get:JvmName("koinInstance")
val koinInstance: Koin
    get() = getKoinInstance()
