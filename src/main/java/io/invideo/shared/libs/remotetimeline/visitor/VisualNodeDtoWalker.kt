/*
 * Combines the visual-node visitor with the node walker, so leaf handling passes into node walking
 * and composites are ignored.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.NodeDto
import io.invideo.shared.libs.remotetimeline.model.v1.VisualNodeDto

interface VisualNodeDtoWalker :
    VisualNodeDtoVisitor,
    NodeDtoWalker {

    /**
     * Video, image and text visits keep NodeDtoWalker's behaviour.
     */
    override fun visit(videoDto: NodeDto.VideoDto) =
        super<NodeDtoWalker>.visit(videoDto)

    override fun visit(imageDto: NodeDto.ImageDto) =
        super<NodeDtoWalker>.visit(imageDto)

    override fun visit(textDto: NodeDto.TextDto) =
        super<NodeDtoWalker>.visit(textDto)

    /**
     * Passes this walker to the wrapped node's own visit.
     */
    override fun visit(leafDto: VisualNodeDto.LeafDto) {
        leafDto.node.visit(this)
    }

    override fun visit(compositeDto: VisualNodeDto.CompositeDto) {
        // nothing to do for composite nodes
    }
}
