/*
 * Android-facing accessor that delegates to createSaveAuthTokenVM to resolve the view model from
 * Koin.
 */
package io.invideo.shared.features.saveAuthToken.di

import io.invideo.shared.features.saveAuthToken.presentation.SaveAuthTokenViewModel

fun createSaveAuthTokenViewModel(): SaveAuthTokenViewModel = createSaveAuthTokenVM()
