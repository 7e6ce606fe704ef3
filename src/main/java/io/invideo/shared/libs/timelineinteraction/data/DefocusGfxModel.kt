/*
 * Serializable defocus effect pairing a radial or linear property with an intensity; the companion
 * defines the no-defocus intensity and a 0..1 range, and builds models keyed by property.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DefocusGfxModel(
    val id: String,
    val property: DefocusProperty,
    val value: Float,
    @SerialName("is_pro")val isPro: Boolean = true
) {

    companion object {
        const val NO_DEFOCUS_INTENSITY: Float = 0.0f
        private const val MIN_POSITIVE_LIMIT = 0.0f
        private const val MAX_POSITIVE_LIMIT = 1.0f
        val DEFOCUS_RANGE: ClosedRange<Float> = MIN_POSITIVE_LIMIT..MAX_POSITIVE_LIMIT

        /**
         * Uses the enum name as id, so RADIAL at 0.5 yields id "RADIAL"; isPro keeps its default
         * true.
         */
        operator fun invoke(property: DefocusProperty, intensity: Float) =
            DefocusGfxModel(property.name, property, intensity)
    }

    enum class DefocusProperty {
        RADIAL, LINEAR
    }
}
