/*
 * Builds the FilterGfxModel for a Filter from the LUT image path the caller supplies.
 */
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
        intensity.valueFromRange(range, FilterGfxModel.FILTER_RANGE),
        isPro
    )
}
