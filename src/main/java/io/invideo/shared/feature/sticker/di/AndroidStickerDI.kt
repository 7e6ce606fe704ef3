/*
 * Gives platform code the sticker view model by delegating to createStickerVM, which pulls it from
 * Koin.
 */
package io.invideo.shared.feature.sticker.di

import io.invideo.shared.feature.sticker.presentation.StickerViewModel

fun createStickerViewModel(): StickerViewModel {
    return createStickerVM()
}
