/*
 * Sealed base of every serialized render node, so the decoder accepts only the subclasses declared
 * here.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import kotlinx.serialization.Serializable

/**
 * Wire form of a clip's render node: a visual node tree or an audio node. Each subclass is written
 * with its SerialName as the type discriminator.
 */
@Serializable
sealed class RenderNodeDto {
    abstract val id: IdentifierDto
}
