/*
 * Declares one callback per clip kind; ClipDto.visit picks which one runs for a given clip.
 */
package io.invideo.shared.libs.remotetimeline.visitor

import io.invideo.shared.libs.remotetimeline.model.v1.ClipDto

interface ClipDtoVisitor {
    fun visit(audio: ClipDto.Audio)
    fun visit(base: ClipDto.Base)
    fun visit(visual: ClipDto.Visual)
}
