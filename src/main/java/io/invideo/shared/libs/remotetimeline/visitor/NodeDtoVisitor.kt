/*
 * Declares one callback per content node kind; NodeDto.visit selects one by runtime type.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.NodeDto

interface NodeDtoVisitor {
    fun visit(imageDto: NodeDto.ImageDto)
    fun visit(textDto: NodeDto.TextDto)
    fun visit(videoDto: NodeDto.VideoDto)
}
