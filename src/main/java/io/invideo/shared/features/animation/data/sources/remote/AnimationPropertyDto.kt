/*
 * Describes one animated property for serialization: the JSON keys in the SerialName annotations,
 * not the Kotlin names, must match incoming data, and by default a property name outside the six
 * listed enum values fails decoding.
 */
package io.invideo.shared.features.animation.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnimationPropertyDto(
    @SerialName("property_name") val propertyName: PropertyNameDto,
    @SerialName("bezier_curve") val bezierCurve: String,
    val delta: Float) {
    @Serializable
    enum class PropertyNameDto {
        @SerialName("opacity") OPACITY,
        @SerialName("translateX") TRANSLATE_X,
        @SerialName("translateY") TRANSLATE_Y,
        @SerialName("scaleX") SCALE_X,
        @SerialName("scaleY") SCALE_Y,
        @SerialName("rotateZ") ROTATE_Z
    }
}
