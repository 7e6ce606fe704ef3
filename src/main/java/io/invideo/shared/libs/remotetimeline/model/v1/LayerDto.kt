/*
 * Models timeline layers for kotlinx.serialization as three sealed variants, each tagged by its
 * serial name and holding only clips of its matching ClipDto kind.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface LayerDto {
    val id: IdentifierDto
    /**
     * Each variant narrows this to its own ClipDto subtype, so one layer cannot mix clip kinds.
     */
    val clips: List<ClipDto>

    /**
     * Tagged base when encoded or decoded; the id goes through IdentifierDtoSerializer.
     */
    @Serializable
    @SerialName("base")
    data class Base(
        @Serializable(with = IdentifierDtoSerializer::class)
        override val id: IdentifierDto,
        override val clips: List<ClipDto.Base>,
    ) : LayerDto

    /**
     * Tagged audio; holds only audio clips.
     */
    @Serializable
    @SerialName("audio")
    data class Audio(
        @Serializable(with = IdentifierDtoSerializer::class)
        override val id: IdentifierDto,
        override val clips: List<ClipDto.Audio>,
    ) : LayerDto

    /**
     * Tagged visual; holds only visual clips.
     */
    @Serializable
    @SerialName("visual")
    data class Visual(
        @Serializable(with = IdentifierDtoSerializer::class)
        override val id: IdentifierDto,
        override val clips: List<ClipDto.Visual>,
    ) : LayerDto
}
