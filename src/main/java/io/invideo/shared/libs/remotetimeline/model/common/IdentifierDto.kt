/*
 * Opaque string identifier, encoded and decoded by IdentifierDtoSerializer.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlinx.serialization.Serializable

@Serializable(with = IdentifierDtoSerializer::class)
public sealed interface IdentifierDto {
    public val value: String

    public companion object {
        public fun createNew(): IdentifierDto = from(randomUUID())
        public fun from(string: String): IdentifierDto = Id(string)
    }

    /**
     * Being private, this implementation is reachable only through createNew or from; data class
     * equality compares the wrapped string.
     */
    private data class Id(override val value: String) : IdentifierDto
}
