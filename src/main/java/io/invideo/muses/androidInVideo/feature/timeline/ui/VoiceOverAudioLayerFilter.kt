/*
 * Predicate matching layers whose layer type is AUDIO; the same test as the end-of-timeline audio
 * filter.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType

internal object VoiceOverAudioLayerFilter : (Layer) -> Boolean {
    override fun invoke(layer: Layer) = layer.layerType == LayerType.AUDIO
}
