/*
 * Lists the per-platform Authorization header values that the catalogue client chooses from.
 */
package io.invideo.shared.features.appleMusic.di

/**
 * The Authorization header value the catalogue requests carry: the developer token of each platform's app.
 */
internal enum class Authorization(val value: String) {
    IOS("Bearer APPLE_MUSIC_DEVELOPER_TOKEN_PLACEHOLDER"),
}
