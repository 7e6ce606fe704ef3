/*
 * Forwards every timeline view-model event collected from a flow straight to the fragment's events
 * helper, which decides how to handle it.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class TimelineEventsCollector(private val fragment: TimelinePanelFragment) :
	FlowCollector<TimelineViewModel.Event> {
	override suspend fun emit(event: TimelineViewModel.Event) {
		fragment.timelineEventsHelper.onNewEvent(event)
	}
}
