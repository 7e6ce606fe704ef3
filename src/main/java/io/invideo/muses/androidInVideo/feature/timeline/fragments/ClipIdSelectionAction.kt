/*
 * Passes a clip identifier, given as a plain function argument, to the fragment's selection helper
 * along with the fragment's navigation controller and parent fragment manager.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.navigation.fragment.findNavController
import io.invideo.shared.libs.graphics.rendernode.Identifier

internal class ClipIdSelectionAction(private val fragment: TimelinePanelFragment) :
	(Identifier) -> Unit {
	override fun invoke(it: Identifier) {
		fragment.clipSelectionHelper.onNewClipId(
			it,
			fragment.findNavController(),
			fragment.parentFragmentManager,
		)
	}
}
