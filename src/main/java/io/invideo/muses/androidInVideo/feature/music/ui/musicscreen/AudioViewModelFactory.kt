/*
 * Gives the ViewModel provider the audio selection view model; whatever class is requested, it
 * returns the result of createAudioSelectionViewModel cast to T.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.musicscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.audioSelection.di.createAudioSelectionViewModel

class AudioViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return createAudioSelectionViewModel() as T
    }
}
