/*
 * Describes one transition for serialization: an identifier, a second identifier named serverId,
 * and how long it lasts.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.serializers.DurationSerializer
import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Duration

/**
 * Both identifiers use IdentifierDtoSerializer and the duration uses DurationSerializer, so those
 * classes set the encoded form.
 */
@Serializable
public data class TransitionDto(
    @Serializable(IdentifierDtoSerializer::class) val id: IdentifierDto,
    @Serializable(IdentifierDtoSerializer::class) val serverId: IdentifierDto,
    @Serializable(DurationSerializer::class) val duration: Duration,
)
