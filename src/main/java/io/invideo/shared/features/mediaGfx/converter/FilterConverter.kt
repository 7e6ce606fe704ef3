/*
 * Converts a filter value by passing it to valueFromRange along with FilterGfxModel.FILTER_RANGE
 * and a fixed closed range from 0 to 100.
 */
package io.invideo.shared.features.mediaGfx.converter

import io.invideo.shared.libs.gfxservice.domain.data.valueFromRange
import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel

private const val MAX_POSITIVE_LIMIT = 100f
private const val MIN_POSITIVE_LIMIT = 0f

private val RANGE_0_TO_100: ClosedRange<Float> = MIN_POSITIVE_LIMIT.rangeTo(
    MAX_POSITIVE_LIMIT
)
fun filterValueFrom(value: Float): Float =
    value.valueFromRange(FilterGfxModel.FILTER_RANGE, RANGE_0_TO_100)
