/*
 * Describes an animation as a serializable record holding its own id, a server id and a length.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.serializers.DurationSerializer
import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlin.time.Duration
import kotlinx.serialization.Serializable

/**
 * Both ids go through IdentifierDtoSerializer as plain strings, and duration goes through
 * DurationSerializer, so each field is a scalar.
 */
@Serializable
data class AnimationDto(
    @Serializable(IdentifierDtoSerializer::class)
    val id: IdentifierDto,
    @Serializable(IdentifierDtoSerializer::class)
    val serverId: IdentifierDto,
    @Serializable(DurationSerializer::class)
    val duration: Duration,
)
