@file:JvmName("AcceptLanguageKt")

package io.invideo.networking.features

import io.ktor.client.HttpClientConfig

fun HttpClientConfig<*>.acceptLanguage(
    languageProvider: () -> String,
) = install(AcceptLanguage) {
    language(languageProvider)
}

/**
 * Earlier entries rank higher: listOf("en", "fr") gives "en;q=1.0, fr;q=0.9"; an empty collection
 * gives an empty string.
 */
fun Collection<String>.qualityEncoded(): String {
    return this.mapIndexed { index: Int, s: String ->
        // Integer tenths keep the value free of floating-point noise (e.g. 0.7, not 0.6999999999999999)
        val quality = (10 - index) / 10.0
        "$s;q=$quality"
    }.joinToString(", ")
}
