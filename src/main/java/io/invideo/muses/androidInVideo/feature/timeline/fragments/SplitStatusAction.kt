/*
 * Reacts to a clip by asking the fragment to emit the split status for that clip's id.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.libs.editor.timeline.Clip

private class SplitStatusAction(private val fragment: TimelinePanelFragment) :
	(Clip) -> Unit {
	override fun invoke(clip: Clip) {
		fragment.emitSplitStatus(clip.id)
	}
}
