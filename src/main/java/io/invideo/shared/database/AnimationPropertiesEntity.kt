/*
 * Serializable record of one animated property: which channel it drives, a curve string and a
 * float delta, stored under the keys "property_name" and "bezier_curve".
 */
package io.invideo.shared.database

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnimationPropertiesEntity(

    @SerialName("property_name")
    val propertyName: PropertyNameEntity,

    @SerialName("bezier_curve")
    val bezierCurve: String,

    val delta: Float

) {
    /**
     * Constants are encoded by the camelCase names given here, so renaming a constant keeps the
     * stored text.
     */
    @Serializable
    enum class PropertyNameEntity {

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
