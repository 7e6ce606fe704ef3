package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.ClipDto
import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto

/**
 * Walks the audio layers of a timeline and passes each visited audio clip to [visit].
 * Base and visual layers are skipped.
 */
abstract class TimelineAudioClipExplorer : LayerDtoWalker {
    /**
     * Base and visual layers return without walking their clips, so only audio clips reach visit.
     */
    override fun visit(base: LayerDto.Base) = Unit
    override fun visit(visual: LayerDto.Visual) = Unit
    abstract override fun visit(audio: ClipDto.Audio)
}
