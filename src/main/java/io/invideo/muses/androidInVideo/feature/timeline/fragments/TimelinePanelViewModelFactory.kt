/*
 * Gives ViewModelProvider a TimelinePanelViewModel built with the frame size and screen width
 * passed in here. modelClass is never checked, so the unchecked cast holds only when that view
 * model is the class requested.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel

class TimelinePanelViewModelFactory(
    private val frameSize: Int,
    private val screenWidth: Int,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every request returns a panel view model for this frame size and screen width.
        return TimelinePanelViewModel(frameSize, screenWidth) as T
    }
}
