/*
 * Holds the custom header name that carries the stored auth token.
 */
package io.invideo.shared.features.syncDetails.data.sources.remote

internal object Headers {
    const val AUTH_TOKEN = "authToken"
}
