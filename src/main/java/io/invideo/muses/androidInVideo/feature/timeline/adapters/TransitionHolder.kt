/*
 * Declares one callback that gives an item its layer's clips, its position and the current
 * selection positions.
 */
package io.invideo.muses.androidInVideo.feature.timeline.adapters

import io.invideo.shared.libs.editor.timeline.Clip

interface TransitionHolder {
    fun handleSelection(
        layerItems: List<Clip>,
        isBaseLayer: Boolean,
        position: Int,
        selectedTransitionPosition: Int,
        selectedPosition: Int,
    )
}
