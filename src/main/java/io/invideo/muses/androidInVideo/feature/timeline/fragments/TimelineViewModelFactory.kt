/*
 * Builds the timeline view model for one project and timeline through createTimelineViewModel,
 * passing true as the third argument; modelClass is ignored and the instance is returned as T.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.timeline.di.createTimelineViewModel

class TimelineViewModelFactory(
    private val projectId: String,
    private val timelineId: String,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return createTimelineViewModel(projectId, timelineId, true) as T
    }
}
