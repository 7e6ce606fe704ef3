/*
 * Builds the font screen view models by handing each one to a matching factory function; only the
 * font view model takes a category id.
 */
package io.invideo.shared.features.font.di

import io.invideo.shared.features.font.presentation.FontCategoryViewModel
import io.invideo.shared.features.font.presentation.FontSearchViewModel
import io.invideo.shared.features.font.presentation.FontViewModel
import io.invideo.shared.features.font.presentation.RecentFontsViewModel

/**
 * The category id is passed to the factory unchanged.
 */
internal fun createFontViewModel(categoryId: String): FontViewModel =
    createFontVM(categoryId)

internal fun createFontSearchViewModel(): FontSearchViewModel = createFontSearchVM()

internal fun createFontCategoryViewModel(): FontCategoryViewModel = createFontCategoryVM()

internal fun createRecentFontsViewModel(): RecentFontsViewModel = createRecentFontsVM()
