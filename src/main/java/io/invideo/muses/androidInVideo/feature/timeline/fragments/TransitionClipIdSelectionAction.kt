/*
 * Routes a transition clip identifier, given as a function argument, to the selection helper's
 * transition handler together with the fragment's navigation controller and parent fragment
 * manager.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.navigation.fragment.findNavController
import io.invideo.shared.libs.graphics.rendernode.Identifier

internal class TransitionClipIdSelectionAction(private val fragment: TimelinePanelFragment) :
	(Identifier) -> Unit {
	override fun invoke(it: Identifier) {
		fragment.clipSelectionHelper.onNewTransitionClipId(
			it,
			fragment.findNavController(),
			fragment.parentFragmentManager,
		)
	}
}
