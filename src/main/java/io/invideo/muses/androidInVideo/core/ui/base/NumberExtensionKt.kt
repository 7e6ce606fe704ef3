/*
 * Scales number by the target's width over this range's width and ignores both starts. For
 * example, 5 from 0..10 into 0..100 gives 50.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import kotlin.ranges.ClosedRange

fun ClosedRange<Float>.convert(number: Float, target: ClosedRange<Float>): Float {
    val baseDiff = endInclusive - start
    val rangeDiff = target.endInclusive - target.start
    return number / baseDiff * rangeDiff
}
