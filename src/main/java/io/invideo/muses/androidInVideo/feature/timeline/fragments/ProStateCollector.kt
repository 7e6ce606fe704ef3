/*
 * Hides the pro marker icon once the pro view state is Subscribed; any other state leaves the
 * icon's visibility unchanged.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import android.view.View
import io.invideo.shared.libs.pro.presentation.ProViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ProStateCollector(private val fragment: TimelinePanelFragment) :
	FlowCollector<ProViewModel.ViewState> {
	override suspend fun emit(it: ProViewModel.ViewState) {
		if (it == ProViewModel.ViewState.Subscribed) {
			fragment.binding.icProMarker.visibility = View.GONE
		}
	}
}
