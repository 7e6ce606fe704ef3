/*
 * Reacts to each editor state collected from a flow by setting the visibility of the fragment's
 * bottom navigation. StandBy is the only state that shows it, and it also closes the property
 * panel if that panel is open.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.navigation.fragment.findNavController
import io.invideo.muses.androidInVideo.feature.timeline.isDestinationPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.EditorState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelBehaviour
import kotlinx.coroutines.flow.FlowCollector

internal class EditorPanelStateCollector(private val fragment: TimelinePanelFragment) :
	FlowCollector<EditorState> {
	override suspend fun emit(state: EditorState) {
		when (state) {
			is EditorState.StandBy -> {
				// Only a property panel as the current destination leaves anything to close; for
				// any other destination this branch does nothing.
				if (
					isDestinationPropertyPanel(
						fragment.requireContext(),
						fragment.findNavController().currentDestination
					).not()
				)
					Unit
				else {
					// Clears the timeline selection and marks the open panel as dismissed before
					// popping it off the back stack.
					fragment.timelineViewManager.removeClipSelection()
					fragment.clipSelectionHelper.setDismissStateOfExistingPanel(fragment.parentFragmentManager)
					fragment.findNavController().popBackStack()
				}
				fragment.timelineViewManager.setBottomNavigationIsVisible(true)
			}

			is EditorState.Selected -> {
				// The second flag is true only when the panel behaviour is SHOW; the canvas,
				// transition and format branches always pass false.
				fragment.timelineViewManager.setBottomNavigationIsVisible(
					false, state.panelBehaviour == PanelBehaviour.SHOW
				)
			}

			is EditorState.Canvas -> {
				fragment.timelineViewManager.setBottomNavigationIsVisible(false, false)
			}
			is EditorState.Transition -> {
				fragment.timelineViewManager.setBottomNavigationIsVisible(false, false)
			}
			is EditorState.Format -> {
				fragment.timelineViewManager.setBottomNavigationIsVisible(false, false)
			}
		}
	}
}
