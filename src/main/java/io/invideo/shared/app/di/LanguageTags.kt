/*
 * Keeps a compile-time limit of six, visible only inside this file.
 */
package io.invideo.shared.app.di

private object LanguageTags {
    const val MAX_TAGS = 6
}
