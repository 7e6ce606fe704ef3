/*
 * Gives the ViewModel provider the Epidemic collection view model; whatever class is requested, it
 * returns createEpidemicCollectionViewModel's result cast to T.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.musicscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.epidemicAPI.di.createEpidemicCollectionViewModel

class EpidemicCollectionViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return createEpidemicCollectionViewModel() as T
    }
}
