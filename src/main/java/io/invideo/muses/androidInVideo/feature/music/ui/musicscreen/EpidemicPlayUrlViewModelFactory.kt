/*
 * Gives the ViewModel provider the Epidemic play-URL view model; whatever class is requested, it
 * returns createEpidemicPlayUrlViewModel's result cast to T.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.musicscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.epidemicAPI.di.createEpidemicPlayUrlViewModel

class EpidemicPlayUrlViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return createEpidemicPlayUrlViewModel() as T
    }
}
