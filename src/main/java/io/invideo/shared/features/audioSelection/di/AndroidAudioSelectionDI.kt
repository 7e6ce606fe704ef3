/*
 * Exposes the audio selection view model by delegating to createAudioSelectionVM.
 */
package io.invideo.shared.features.audioSelection.di

import io.invideo.shared.features.audioSelection.presentation.AudioSelectionViewModel

fun createAudioSelectionViewModel(): AudioSelectionViewModel = createAudioSelectionVM()
