/*
 * Serializable description of a named animation, tagged IN or OUT, lasting durationInSec seconds,
 * with configs that each pair one property with a bezier curve string and a delta.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

@Serializable
data class AnimationGfxModel(
    val id: String,
    val type: Type,
    val configs: List<Config>,
    val durationInSec: Double,
    val name: String,
) {

    @Serializable
    data class Config(
        val property: Property,
        val bezierCurve: String,
        val delta: Float,
    ){
        /**
         * Enum constants are serialized by their names, so renaming a constant here or in Type
         * changes the encoded form.
         */
        enum class Property {
            POS_X,
            POS_Y,
            SCALE_X,
            SCALE_Y,
            ROTATION,
            ALPHA,
        }
    }

    enum class Type{
        IN,
        OUT,
    }
}
