/*
 * Models remote timeline clips as a sealed, kotlinx-serializable hierarchy with three variants
 * told apart by their serial names. Base and Visual hold visual nodes and Audio holds an audio
 * node. Only Base has a nullable transition.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.common.TimingDto
import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface ClipDto {
    val id: IdentifierDto
    val timing: TimingDto
    /**
     * Each variant overrides this with a narrower node type, so callers holding just a ClipDto see
     * only RenderNodeDto.
     */
    val renderNode: RenderNodeDto
    /**
     * This name is the discriminator value read and written for the variant, so changing it
     * changes the input that is expected.
     */
    @Serializable @SerialName("base")
    data class Base(
        @Serializable(with = IdentifierDtoSerializer::class) override val id: IdentifierDto,
        override val renderNode: VisualNodeDto,
        override val timing: TimingDto,
        val transition: TransitionDto?,
    ): ClipDto
    @Serializable @SerialName("visual")
    data class Visual(
        @Serializable(with = IdentifierDtoSerializer::class) override val id: IdentifierDto,
        override val renderNode: VisualNodeDto,
        override val timing: TimingDto,
    ): ClipDto
    @Serializable @SerialName("audio")
    data class Audio(
        @Serializable(with = IdentifierDtoSerializer::class) override val id: IdentifierDto,
        override val renderNode: AudioNodeDto,
        override val timing: TimingDto,
    ): ClipDto
}
