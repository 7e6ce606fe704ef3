/*
 * Gives the ViewModel provider the Epidemic waveform view model; whatever class is requested, it
 * returns createEpidemicWaveformViewModel's result cast to T.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.musicscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.epidemicAPI.di.createEpidemicWaveformViewModel

class EpidemicWaveformViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return createEpidemicWaveformViewModel() as T
    }
}
