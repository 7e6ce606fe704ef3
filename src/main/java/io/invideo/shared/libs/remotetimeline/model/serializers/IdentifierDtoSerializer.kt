/*
 * Maps an IdentifierDto to and from a single string, so it shows up as a plain string value
 * instead of a nested object in serialized output.
 */
package io.invideo.shared.libs.remotetimeline.model.serializers

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object IdentifierDtoSerializer : KSerializer<IdentifierDto> {
    /**
     * A STRING primitive descriptor tells formats to expect one scalar, matching the single
     * encodeString call below.
     */
    override val descriptor = PrimitiveSerialDescriptor(
        IdentifierDto::class.qualifiedName!!,
        PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: IdentifierDto) {
        encoder.encodeString(value.value)
    }

    /**
     * Rebuilds through IdentifierDto.from, so every decode goes through the same path as other
     * code that makes identifiers from text.
     */
    override fun deserialize(decoder: Decoder): IdentifierDto {
        return IdentifierDto.from(decoder.decodeString())
    }
}
