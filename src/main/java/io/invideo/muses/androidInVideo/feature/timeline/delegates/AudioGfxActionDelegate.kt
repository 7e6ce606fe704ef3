/*
 * Forwards audio panel actions to the shared timeline view model for whichever clip is selected.
 * Each call reads selectedClipIdFlow at that moment rather than holding a clip, so a change of
 * selection is picked up on the next action.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import io.invideo.muses.androidInVideo.feature.timeline.listener.AudioGfxActionListener
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.replaceClip
import io.invideo.shared.features.timeline.presentation.extensions.setAudioVolume
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.Media

class AudioGfxActionDelegate(private val timelineViewModel: TimelineViewModel) :
    AudioGfxActionListener {

    /**
     * Applies the volume to the selected clip and passes isScrollEnd through unchanged, so the
     * view model can tell a final slider value from one still in motion.
     */
    override fun applyAudioVolume(volume: Float, isScrollEnd: Boolean) {
        // When no clip is selected the flow holds null and the volume is dropped without any call.
        timelineViewModel.selectedClipIdFlow.value?.let {
            timelineViewModel.setAudioVolume(
                clipId = it,
                volume = volume,
                isScrollEnd = isScrollEnd
            )
        }
    }

    /**
     * Swaps the selected clip's media for the given one, keeping the clip's identifier; it does
     * nothing when no clip is selected.
     */
    override fun replaceMedia(media: Media) {
        timelineViewModel.selectedClipIdFlow.value?.let {
            timelineViewModel.replaceClip(
                clipId = it,
                media = media
            )
        }
    }

    override fun applyFadeIn(value: Float) {
        // TODO: invoke fade in API on viewmodel here
    }

    override fun applyFadeOut(value: Float) {
        // TODO: invoke fade out API on viewmodel here
    }

}
