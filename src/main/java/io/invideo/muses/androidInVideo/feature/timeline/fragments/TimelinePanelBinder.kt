/*
 * Turns a view into the timeline panel layout binding, so that it can serve as a view-binding
 * factory function.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import android.view.View
import io.invideo.muses.androidInVideo.feature.timeline.databinding.TimelinePanelLayoutBinding

private object TimelinePanelBinder : (View) -> TimelinePanelLayoutBinding {
    override fun invoke(p1: View): TimelinePanelLayoutBinding =
        TimelinePanelLayoutBinding.bind(p1)
}
