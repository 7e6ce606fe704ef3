@file:JvmName("UnsafeHeaderQuirkKt")

package io.invideo.networking.features

import io.ktor.client.HttpClientConfig

/**
 * Currently a no-op.
 */
fun HttpClientConfig<*>.unsafeHeaderQuirk() = Unit
