/*
 * Defines a file-private constant of six; lint's magic-number warning is suppressed.
 */
package io.invideo.shared.features.auth.di

@Suppress("MagicNumber")
private object LanguageTags {
    const val MAX_TAGS = 6
}
