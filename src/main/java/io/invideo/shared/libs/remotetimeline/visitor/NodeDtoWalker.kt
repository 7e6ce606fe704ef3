/*
 * Gives every node callback an empty default, so a walker overrides only the node kinds it needs.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.NodeDto

interface NodeDtoWalker : NodeDtoVisitor {

    override fun visit(imageDto: NodeDto.ImageDto) = Unit
    override fun visit(textDto: NodeDto.TextDto) = Unit
    override fun visit(videoDto: NodeDto.VideoDto) = Unit
}
