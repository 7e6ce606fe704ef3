/*
 * Keeps three environment base URLs private to this file, with no trailing slashes.
 */
package io.invideo.shared.features.auth.di

private object Urls {
    const val PROD = "https://api.studio.example"
    const val STAGING = "https://staging-api.studio.example"
    const val PREPROD = "https://preprod-api.studio.example"
}
