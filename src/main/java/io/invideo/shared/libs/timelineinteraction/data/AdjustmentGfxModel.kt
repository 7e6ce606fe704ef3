/*
 * Serializable model of one image adjustment that holds a property, its intensity and a pro flag,
 * with a companion factory that fills the id from the property name.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdjustmentGfxModel(
    val id: String,
    val property: AdjustmentProperty,
    val value: Float,
    @SerialName("is_pro") val isPro: Boolean = true
) {
    companion object {
        /**
         * value range is from 0.0 to 1.0
         * a value of 0.5 applies no adjustment effect
         */
        val ADJUSTMENT_RANGE = MIN_POSITIVE_LIMIT..MAX_POSITIVE_LIMIT
        private const val MIN_POSITIVE_LIMIT = 0.0f
        private const val MAX_POSITIVE_LIMIT = 1.0f
        const val NO_EFFECT_INTENSITY = 0.5f

        /**
         * Lets callers write AdjustmentGfxModel(BRIGHTNESS, 0.7f), which gives id "BRIGHTNESS";
         * the intensity is not checked against ADJUSTMENT_RANGE.
         */
        operator fun invoke(property: AdjustmentProperty, intensity: Float): AdjustmentGfxModel =
            AdjustmentGfxModel(property.name,property,intensity)
    }

    enum class AdjustmentProperty{
        BRIGHTNESS,
        CONTRAST,
        SATURATION,
        TINT,
        EXPOSURE,
        OFFSET,
        TEMPERATURE,
        VIGNETTE_INTENSITY,
        VIGNETTE_RADIUS,
        SHARPEN,
        HUE,
        SHADOW,
        VIBRANCE
    }
}
