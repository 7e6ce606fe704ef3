/*
 * File-private constants: a days-per-week count and an auth token key.
 */
package io.invideo.shared.features.subscription.data.sources.remote

private object Headers {
    const val NUM_OF_DAYS_IN_WEEK = 7
    const val AUTH_TOKEN = "authToken"
}
