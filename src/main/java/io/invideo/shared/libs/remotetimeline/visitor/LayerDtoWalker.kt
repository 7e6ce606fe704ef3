/*
 * Default layer walk: every layer kind visits its clips in list order and passes this walker, so
 * clip callbacks fire next.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto

interface LayerDtoWalker : LayerDtoVisitor, ClipDtoWalker {

    override fun visit(base: LayerDto.Base) = base.clips.forEach { it.visit(this) }

    override fun visit(visual: LayerDto.Visual) = visual.clips.forEach { it.visit(this) }

    override fun visit(audio: LayerDto.Audio) = audio.clips.forEach { it.visit(this) }
}
