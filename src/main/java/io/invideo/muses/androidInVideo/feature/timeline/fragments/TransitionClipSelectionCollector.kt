/*
 * Collects nullable transition clip identifiers from a flow and passes each one, null included, to
 * the selection helper's transition handler with the fragment's navigation controller and parent
 * fragment manager.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.navigation.fragment.findNavController
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.coroutines.flow.FlowCollector

internal class TransitionClipSelectionCollector(private val fragment: TimelinePanelFragment) :
	FlowCollector<Identifier?> {
	override suspend fun emit(it: Identifier?) {
		fragment.clipSelectionHelper.onNewTransitionClipId(
			it,
			fragment.findNavController(),
			fragment.parentFragmentManager,
		)
	}
}
