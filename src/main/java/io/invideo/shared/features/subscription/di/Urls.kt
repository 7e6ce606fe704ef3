/*
 * Keeps private per-environment base URLs; PREPROD uses the same host as auth's PREPROD.
 */
package io.invideo.shared.features.subscription.di

private object Urls {
    const val PROD = "https://payments.studio.example/"
    const val STAGING = "https://payments-staging.studio.example"
    const val PREPROD = "https://preprod-api.studio.example"
}
