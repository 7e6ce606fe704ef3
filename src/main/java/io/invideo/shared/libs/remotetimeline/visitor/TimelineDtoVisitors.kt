/*
 * Double dispatch for the timeline DTOs: each extension matches the runtime subtype with when and
 * calls the visitor overload for it, and the walkers call back into these functions to descend.
 * Overloads resolve statically, so the smart cast in each branch is what selects the typed method.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.ClipDto
import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto
import io.invideo.shared.libs.remotetimeline.model.v1.NodeDto
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import io.invideo.shared.libs.remotetimeline.model.v1.VisualNodeDto

/**
 * Layers are visited base first, then visual layers, then audio layers, with each list in order;
 * for example, one visual and two audio layers give four layer callbacks.
 */
fun TimelineDto.visitLayers(visitor: LayerDtoVisitor) {
    baseLayer.visit(visitor)
    visualLayers.forEach { it.visit(visitor) }
    audioLayers.forEach { it.visit(visitor) }
}

/**
 * This skips the layer callback and goes straight to each clip of the layer.
 */
fun LayerDto.visitClips(visitor: ClipDtoVisitor) = clips.forEach { it.visit(visitor) }

fun LayerDto.visit(visitor: LayerDtoVisitor) {
    when (this) {
        is LayerDto.Audio -> visitor.visit(this)
        is LayerDto.Base -> visitor.visit(this)
        is LayerDto.Visual -> visitor.visit(this)
    }
}

fun ClipDto.visit(visitor: ClipDtoVisitor) {
    when (this) {
        is ClipDto.Audio -> visitor.visit(this)
        is ClipDto.Base -> visitor.visit(this)
        is ClipDto.Visual -> visitor.visit(this)
    }
}

/**
 * Pre-order: a composite is reported before its children, and the recursion descends depth-first
 * through nested composites.
 */
fun VisualNodeDto.visit(visitor: VisualNodeDtoVisitor) {
    when (this) {
        is VisualNodeDto.CompositeDto -> {
            visitor.visit(this)
            children.forEach { it.visit(visitor) }
        }

        is VisualNodeDto.LeafDto -> visitor.visit(this)
    }
}

fun NodeDto.visit(visitor: NodeDtoVisitor) {
    when (this) {
        is NodeDto.ImageDto -> visitor.visit(this)
        is NodeDto.TextDto -> visitor.visit(this)
        is NodeDto.VideoDto -> visitor.visit(this)
    }
}
