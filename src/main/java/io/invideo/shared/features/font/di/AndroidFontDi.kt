package io.invideo.shared.features.font.di

import io.invideo.shared.features.font.presentation.FontCategoryViewModel
import io.invideo.shared.features.font.presentation.FontSearchViewModel
import io.invideo.shared.features.font.presentation.FontViewModel
import io.invideo.shared.features.font.presentation.RecentFontsViewModel

/**
 * Android actuals of the expected font view model factories; each one only forwards to the
 * matching create...VM function.
 */
internal actual fun createFontViewModel(categoryId: String): FontViewModel =
    createFontVM(categoryId)

internal actual fun createFontSearchViewModel(): FontSearchViewModel = createFontSearchVM()

internal actual fun createFontCategoryViewModel(): FontCategoryViewModel = createFontCategoryVM()

internal actual fun createRecentFontsViewModel(): RecentFontsViewModel = createRecentFontsVM()
