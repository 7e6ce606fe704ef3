/*
 * Visitor over visual nodes, with one callback for leaf nodes and one for composites.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.VisualNodeDto

interface VisualNodeDtoVisitor {
    fun visit(leafDto: VisualNodeDto.LeafDto)
    fun visit(compositeDto: VisualNodeDto.CompositeDto)
}
