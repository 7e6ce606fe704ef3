/*
 * Client settings: base URL, JSON content type by default, default headers, optional language
 * provider.
 */
package io.invideo.networking

import io.ktor.http.ContentType
import io.ktor.http.Url

data class NetworkConfig(
    val baseUrl: Url,
    val contentType: ContentType = ContentType.Application.Json,
    val defaultHeaders: Map<String, Any>,
    val acceptLanguage: LanguageProvider? = null,
)
