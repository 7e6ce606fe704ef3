/*
 * Maps a layer to its own list of clips, unchanged, as a (Layer) -> List<Clip> selector.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer

internal object EndOfTimelineLayerClipsSelector : (Layer) -> List<Clip> {
    override fun invoke(layer: Layer) = layer.clips
}
