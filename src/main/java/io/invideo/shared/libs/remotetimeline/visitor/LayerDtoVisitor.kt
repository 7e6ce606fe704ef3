/*
 * Declares one callback per layer kind; LayerDto.visit sends each layer to the matching one.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto

interface LayerDtoVisitor {
    fun visit(audio: LayerDto.Audio)
    fun visit(base: LayerDto.Base)
    fun visit(visual: LayerDto.Visual)
}
