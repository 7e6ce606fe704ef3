package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.ClipDto
import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto

/**
 * Walks the base layer of a timeline and passes each visited base clip to [visit].
 * Audio and visual layers are skipped.
 */
abstract class TimelineBaseClipExplorer : LayerDtoWalker {
    /**
     * Audio and visual layers are skipped, so only clips of the base layer reach visit.
     */
    override fun visit(audio: LayerDto.Audio) = Unit
    override fun visit(visual: LayerDto.Visual) = Unit
    abstract override fun visit(base: ClipDto.Base)
}
