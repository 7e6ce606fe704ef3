/*
 * Wraps a ClosedRange<Float> and copies its bounds into fields when it is constructed.
 */
package io.invideo.shared.libs.gfxservice.domain.data

import kotlin.ranges.ClosedRange

data class ClosedFloatRangeWrapper(val range: ClosedRange<Float>) {
    val start = range.start
    val endInclusive = range.endInclusive
}
