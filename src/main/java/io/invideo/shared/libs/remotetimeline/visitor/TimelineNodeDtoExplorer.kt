package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto
import io.invideo.shared.libs.remotetimeline.model.v1.NodeDto

/**
 * Walks a timeline and passes each visited image, video and text node to the
 * matching [visit] method. Audio layers are skipped.
 *
 * Use [timelineNodeDtoExplorer] to create a new instance.
 */
abstract class TimelineNodeDtoExplorer : LayerDtoWalker {
    abstract override fun visit(imageDto: NodeDto.ImageDto)
    abstract override fun visit(textDto: NodeDto.TextDto)
    abstract override fun visit(videoDto: NodeDto.VideoDto)
    /**
     * Only audio layers are skipped here; base and visual layers still walk their clips down to
     * render nodes.
     */
    override fun visit(audio: LayerDto.Audio) = Unit
}
