/*
 * Factory functions build explorers from lambdas. Each returns an anonymous subclass whose visit
 * overrides pass the visited item to the given callback. The traversal comes from the explorer
 * base class, so these functions only supply the per-item action. The node, audio and base
 * explorers are LayerDtoWalkers and can be handed to TimelineDto.walk.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.ClipDto
import io.invideo.shared.libs.remotetimeline.model.v1.NodeDto
import io.invideo.shared.libs.remotetimeline.model.v1.VisualNodeDto

/**
 * Every callback here is optional, and a null one turns that node kind into a no-op through the
 * safe call.
 */
fun timelineNodeDtoExplorer(
    onVisitImageNode: ((NodeDto.ImageDto) -> Unit)? = null,
    onVisitVideoNode: ((NodeDto.VideoDto) -> Unit)? = null,
    onVisitTextNode: ((NodeDto.TextDto) -> Unit)? = null
) = object : TimelineNodeDtoExplorer() {
    override fun visit(imageDto: NodeDto.ImageDto) { onVisitImageNode?.invoke(imageDto) }
    override fun visit(videoDto: NodeDto.VideoDto) { onVisitVideoNode?.invoke(videoDto) }
    override fun visit(textDto: NodeDto.TextDto) { onVisitTextNode?.invoke(textDto) }
}

fun timelineAudioClipExplorer(
    onVisitAudioClip: (ClipDto.Audio) -> Unit
) = object : TimelineAudioClipExplorer() {
    override fun visit(audio: ClipDto.Audio) { onVisitAudioClip.invoke(audio) }
}

fun timelineBaseClipExplorer(
    onVisitBaseClip: (ClipDto.Base) -> Unit
) = object : TimelineBaseClipExplorer() {
    override fun visit(base: ClipDto.Base) { onVisitBaseClip.invoke(base) }
}

/**
 * Only LeafDto visits reach this callback; this override does not forward composite nodes.
 */
fun timelineVisualLeafNodeExplorer(
    onVisitLeafNode: (VisualNodeDto.LeafDto) -> Unit
) = object : TimelineVisualNodeDtoExplorer() {
    override fun visit(leafDto: VisualNodeDto.LeafDto) { onVisitLeafNode.invoke(leafDto) }
}
