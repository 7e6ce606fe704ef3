/*
 * Describes a visual node tree for kotlinx serialization. A leaf holds one media node and its
 * animations, and a composite holds further visual nodes, so trees can nest to any depth.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.common.PropertiesDto
import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire form of a visual node: a leaf wrapping one media node, or a composite holding child nodes.
 * Properties, name and lock state decode to their defaults when absent.
 */
@Serializable
sealed class VisualNodeDto : RenderNodeDto() {
    /**
     * When absent, this falls back to PropertiesDto.DEFAULT rather than failing the decode.
     */
    abstract val properties: PropertiesDto
    /**
     * May be null, and a leaf or composite without a name decodes to null.
     */
    abstract val name: String?
    abstract val isLocked: Boolean

    /**
     * The id goes through IdentifierDtoSerializer, not the default serializer of IdentifierDto.
     * Animations decode to an empty list when the field is missing.
     */
    @Serializable
    @SerialName("leaf")
    data class LeafDto(
        @Serializable(with = IdentifierDtoSerializer::class)
        override val id: IdentifierDto,
        val node: NodeDto,
        override val properties: PropertiesDto = PropertiesDto.DEFAULT,
        val animations: List<AnimationDto> = emptyList(),
        override val name: String? = null,
        override val isLocked: Boolean = false,
    ) : VisualNodeDto()

    /**
     * Children are VisualNodeDto themselves, so each child is again tagged leaf or composite, and
     * an empty list is accepted. A composite has no animations field of its own.
     */
    @Serializable
    @SerialName("composite")
    data class CompositeDto(
        @Serializable(with = IdentifierDtoSerializer::class)
        override val id: IdentifierDto,
        val children: List<VisualNodeDto>,
        override val properties: PropertiesDto = PropertiesDto.DEFAULT,
        override val name: String? = null,
        override val isLocked: Boolean = false,
    ) : VisualNodeDto()
}
