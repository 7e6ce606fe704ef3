package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

import io.invideo.muses.androidInVideo.feature.timeline.data.SelectedClipObject
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import kotlin.time.Duration

/**
 * Returns the updated SelectedClipObject after a trim of durationDiff on the given handle.
 */
interface NewResizeViewInteractionListener {

    /**
     * Updates clip data on trim when trimming is done towards right or left side
     */
    fun updateClipDataOnTrim(
        selectedClipObject: SelectedClipObject,
        durationDiff: Duration,
        trimHandle: TrimHandle,
        trimState: TrimState
    ): SelectedClipObject?
}
