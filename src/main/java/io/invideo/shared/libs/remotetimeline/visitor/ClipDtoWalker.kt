/*
 * Default clip walk: base and visual clips pass their renderNode on to node visiting with this
 * walker, while audio clips stop here.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.ClipDto

interface ClipDtoWalker : ClipDtoVisitor, VisualNodeDtoWalker {

    override fun visit(audio: ClipDto.Audio) = Unit
    override fun visit(base: ClipDto.Base) = base.renderNode.visit(this)
    override fun visit(visual: ClipDto.Visual) = visual.renderNode.visit(this)
}
