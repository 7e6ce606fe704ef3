package io.invideo.shared.app.di

/**
 * The platform the client reports itself as.
 */
enum class AppKey {
    ANDROID,
}
