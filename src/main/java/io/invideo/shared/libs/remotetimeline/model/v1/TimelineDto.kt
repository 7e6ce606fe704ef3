/*
 * Describes one timeline for serialization: an identifier, a single base layer, lists of visual
 * and audio layers, and the canvas size.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.common.SizeDto
import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlinx.serialization.Serializable

/**
 * The id is encoded through IdentifierDtoSerializer rather than the default serializer for
 * IdentifierDto.
 */
@Serializable
public data class TimelineDto(
    @Serializable(IdentifierDtoSerializer::class) val id: IdentifierDto,
    val baseLayer: LayerDto.Base,
    val visualLayers: List<LayerDto.Visual>,
    val audioLayers: List<LayerDto.Audio>,
    val canvasSize: SizeDto,
) {
    // Serialized, but not part of equals/hashCode/copy
    val version: Int = 1
}
