/*
 * Bundles a clip with its layer and its indices within the timeline.
 */
package io.invideo.muses.androidInVideo.feature.timeline.data

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer

data class SelectedClipObject(
    val clip: Clip,
    var layerIndex: Int,
    val clipIndex: Int,
    val layer: Layer
)
