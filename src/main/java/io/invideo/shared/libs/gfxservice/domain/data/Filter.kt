/*
 * Filter item backed by a single LUT image URL, with a default intensity and the range that
 * intensity is expressed in.
 */
package io.invideo.shared.libs.gfxservice.domain.data

import kotlin.ranges.ClosedRange

data class Filter(
    override val id: String,
    override val name: String,
    override val thumbnailUrl: String,
    override val isPro: Boolean,
    val lutImgUrl: String,
    val defaultIntensity: Float = 100f,
    val range: ClosedRange<Float> = RANGE_0_TO_100.range,
    override val isDownloaded: Boolean = false
) : BaseGfxData() {
    /**
     * The LUT image is the only resource, so this list always has exactly one entry.
     */
    override val resources get() = listOf(lutImgUrl)
}
