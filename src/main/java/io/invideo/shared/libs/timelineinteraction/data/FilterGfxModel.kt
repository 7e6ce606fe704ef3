package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.ranges.ClosedRange

/**
 * Serialized keys lut_path and is_pro stay fixed even if these properties are renamed.
 */
@Serializable
data class FilterGfxModel(
    val id: String,
    @SerialName("lut_path")
    val lutImgPath: String,
    val intensity: Float,
    @SerialName("is_pro")
    val isPro: Boolean,
) {

    companion object {
        /**
         * Minimum value a positive limit can have
         */
        private const val MIN_POSITIVE_LIMIT = 0f

        /**
         * Maximum value a positive limit can have
         */
        private const val MAX_POSITIVE_LIMIT = 1f

        /**
         * Closed range, so both 0f and 1f themselves are contained.
         */
        val FILTER_RANGE: ClosedRange<Float> = MIN_POSITIVE_LIMIT..MAX_POSITIVE_LIMIT
    }
}
