/*
 * Shows the pro marker icon only when the collected flag is true and the user is not pro; every
 * other combination hides it.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class ProMarkerVisibilityCollector(private val fragment: TimelinePanelFragment) :
	FlowCollector<Boolean> {
	override suspend fun emit(it: Boolean) {
		fragment.binding.icProMarker.visibility =
			if (it) {
				if (fragment.proViewModel.isUserPro())
					View.GONE
				else
					View.VISIBLE
			} else {
				View.GONE
			}
	}
}
