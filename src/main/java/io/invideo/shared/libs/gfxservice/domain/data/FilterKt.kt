@file:JvmName("FilterKt")

package io.invideo.shared.libs.gfxservice.domain.data

import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel

fun Filter.toGfxModel(
    lutImgPath: String,
    intensity: Float = defaultIntensity
): FilterGfxModel {
    return FilterGfxModel(
        id,
        lutImgPath,
        valueFromRange(intensity, range, FilterGfxModel.FILTER_RANGE),
        isPro
    )
}

/**
 * Declaring this before the limits is fine because const vals are compile-time constants and are
 * inlined.
 */
internal val RANGE_0_TO_100 = MIN_POSITIVE_LIMIT..MAX_POSITIVE_LIMIT
private const val MAX_POSITIVE_LIMIT = 100f
private const val MIN_POSITIVE_LIMIT = 0f
