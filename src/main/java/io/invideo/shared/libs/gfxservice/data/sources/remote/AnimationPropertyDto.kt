/*
 * Holds one animated property as it appears in the JSON, keyed in snake_case. Property names are
 * read from the camelCase strings given on each constant, so "scaleY" decodes to SCALE_Y. Under
 * default Json settings, any other name makes decoding fail.
 */
package io.invideo.shared.libs.gfxservice.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnimationPropertyDto(
    @SerialName(value = "property_name")
    val propertyName: PropertyNameDto,
    @SerialName(value = "bezier_curve")
    val bezierCurve: String,
    val delta: Float
) {

    @Serializable
    enum class PropertyNameDto {
        @SerialName("opacity")
        OPACITY,

        @SerialName("translateX")
        TRANSLATE_X,

        @SerialName("translateY")
        TRANSLATE_Y,

        @SerialName("scaleX")
        SCALE_X,

        @SerialName("scaleY")
        SCALE_Y,

        @SerialName("rotateZ")
        ROTATE_Z
    }
}
