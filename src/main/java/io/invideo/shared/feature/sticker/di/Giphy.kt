/*
 * Holds the Giphy key that the sticker module passes into StickerRepository.
 */
package io.invideo.shared.feature.sticker.di

internal object Giphy {
    const val APP_KEY = "GIPHY_APP_KEY_PLACEHOLDER"
}
