/*
 * Declares two fixed environment values, STAGING and PRODUCTION, carrying no extra data.
 */
package io.invideo.shared.app.di

enum class Environment {
    STAGING,
    PRODUCTION,
}
