/*
 * Base for walkers that act only on leaf visual nodes: audio layers and composite nodes are
 * skipped, and each subclass must handle leaves.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto
import io.invideo.shared.libs.remotetimeline.model.v1.VisualNodeDto

abstract class TimelineVisualNodeDtoExplorer :
    LayerDtoWalker {

    override fun visit(audio: LayerDto.Audio) {
        // nothing to do here
    }

    override fun visit(compositeDto: VisualNodeDto.CompositeDto) {
        // nothing to do here
    }

    abstract override fun visit(leafDto: VisualNodeDto.LeafDto)
}
