/*
 * Passes a possibly null clip to the selection helper to refresh the property panel; the boolean
 * decides whether the details also reach the child panel.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.navigation.fragment.findNavController
import io.invideo.shared.libs.editor.timeline.Clip

internal class PropertyPanelUpdateAction(private val fragment: TimelinePanelFragment) :
	(Clip?, Boolean) -> Unit {
	override fun invoke(clip: Clip?, updateCurrentSelection: Boolean) {
		fragment.clipSelectionHelper.updatePropertyPanelDetails(
			fragment.parentFragmentManager,
			fragment.findNavController(),
			clip,
			updateDetailsToChildPanel = updateCurrentSelection
		)
	}
}
