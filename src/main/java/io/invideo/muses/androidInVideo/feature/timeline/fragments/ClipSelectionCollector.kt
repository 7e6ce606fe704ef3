/*
 * Collects a flow of nullable clip identifiers and hands each one, null included, to the
 * fragment's selection helper with the fragment's navigation controller and parent fragment
 * manager.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.navigation.fragment.findNavController
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.coroutines.flow.FlowCollector

internal class ClipSelectionCollector(private val fragment: TimelinePanelFragment) :
	FlowCollector<Identifier?> {
	override suspend fun emit(it: Identifier?) {
		fragment.clipSelectionHelper.onNewClipId(
			it,
			fragment.findNavController(),
			fragment.parentFragmentManager,
		)
	}
}
