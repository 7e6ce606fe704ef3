/*
 * Holds the string key used to cache the subscriptions list.
 */
package io.invideo.shared.features.subscription.presentation

object Constants {
    const val SUBSCRIPTIONS_CACHE_KEY = "cache-subscriptions-list"
}
