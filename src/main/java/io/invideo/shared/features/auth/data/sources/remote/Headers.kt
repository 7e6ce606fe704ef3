/*
 * Holds a single header name constant, visible only within this module.
 */
package io.invideo.shared.features.auth.data.sources.remote

internal object Headers {
    const val AUTH_TOKEN = "authToken"
}
