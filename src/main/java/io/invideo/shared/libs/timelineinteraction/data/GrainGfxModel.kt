/*
 * Serializable grain effect setting that ties one property, intensity or amount, to a float value,
 * plus a pro flag that defaults to true.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GrainGfxModel(
    val id: String,
    val property: GrainProperty,
    val value: Float,
    @SerialName("is_pro")
    val isPro: Boolean = true
) {
    companion object {
        const val NO_GRAIN_INTENSITY = 0.0f
        private const val MIN_POSITIVE_LIMIT = 0.0f
        private const val MAX_POSITIVE_LIMIT = 1.0f
        /**
         * Inclusive range from 0.0 to 1.0; the constructor does not check value against it.
         */
        val GRAIN_RANGE: ClosedRange<Float> = MIN_POSITIVE_LIMIT..MAX_POSITIVE_LIMIT

        /**
         * Builds a model whose id is the property's enum name, so INTENSITY gives id "INTENSITY";
         * isPro keeps its default of true.
         */
        operator fun invoke(
            property: GrainProperty,
            intensity: Float,
        ) = GrainGfxModel(
            id = property.name,
            property = property,
            value = intensity,
        )
    }

    enum class GrainProperty {
        INTENSITY, AMOUNT
    }
}
