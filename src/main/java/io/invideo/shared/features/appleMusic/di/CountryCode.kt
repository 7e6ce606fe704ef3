/*
 * Derives the catalogue storefront code from the JVM default locale, with a fixed fallback
 * storefront. Locale.ROOT keeps lowercasing independent of the device language.
 */
package io.invideo.shared.features.appleMusic.di

import java.util.Locale

private const val DEFAULT_STOREFRONT = "us"

/**
 * The catalogue storefront of the device's country: its two-letter code in lower case, "us" when the locale
 * names no country.
 */
internal fun createCountryCode(): String =
    Locale.getDefault().country.lowercase(Locale.ROOT).ifEmpty { DEFAULT_STOREFRONT }
