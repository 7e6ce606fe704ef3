/*
 * Defines the serializable node kinds of a v1 remote timeline. Because the class is sealed,
 * kotlinx.serialization handles the subclasses polymorphically and uses each SerialName as the
 * type value, so image, video and text nodes decode through one type.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.common.SizeDto
import io.invideo.shared.libs.remotetimeline.model.common.TimingDto
import io.invideo.shared.libs.remotetimeline.model.serializers.DurationSerializer
import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.time.Duration

@Serializable
sealed class NodeDto {

    @SerialName("image")
    @Serializable
    data class ImageDto(
        val url: String,
        val size: SizeDto,
        val fitType: FitTypeDto
    ) : NodeDto()

    /**
     * A video differs from an image by its play timing and sourceDuration; DurationSerializer
     * encodes that duration.
     */
    @SerialName("video")
    @Serializable
    data class VideoDto(
        val url: String,
        val size: SizeDto,
        val playTiming: TimingDto,
        @Serializable(with = DurationSerializer::class)
        val sourceDuration: Duration,
        val fitType: FitTypeDto
    ) : NodeDto()

    /**
     * The JSON key is "color", while the property name marks the string as ARGB hex.
     * IdentifierDtoSerializer encodes fontId.
     */
    @SerialName("text")
    @Serializable
    data class TextDto(
        val text: String,
        @SerialName("color")
        val colorHexARGB: String,
        val alignment: AlignmentDto,
        @Serializable(with = IdentifierDtoSerializer::class)
        val fontId: IdentifierDto,
        val size: Double
    ) : NodeDto() {

        /**
         * Constants are serialized by name, so renaming one changes the wire value.
         */
        enum class AlignmentDto {
            LEFT, RIGHT, CENTER
        }
    }
}
