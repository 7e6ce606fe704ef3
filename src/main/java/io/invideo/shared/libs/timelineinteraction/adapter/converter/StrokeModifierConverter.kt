/*
 * Turns stroke settings held as per-property intensities into a map keyed by the graphics layer's
 * Stroke types, converting each intensity to Float. Opacity goes through valueFromRange, from the
 * model's OPACITY_RANGE into the target Stroke's range; size is passed on unchanged.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.gfxservice.domain.data.Stroke
import io.invideo.shared.libs.gfxservice.domain.data.valueFromRange
import io.invideo.shared.libs.timelineinteraction.data.StrokeData
import io.invideo.shared.libs.timelineinteraction.data.StrokeGfxModel
import io.invideo.shared.libs.timelineinteraction.data.StrokeGfxModel.StrokeProperty

import kotlin.ranges.ClosedRange

/**
 * An empty input map gives an empty result.
 */
internal fun StrokeData.getStrokeWithIntensity() =
    propertiesWithIntensity.entries.associate { (kProperty, intensity) ->
        val mappedKProperty = kProperty.toStrokeType()
        mappedKProperty to
            kProperty.toStrokeIntensity(
                value = intensity.toFloat(),
                outRange = mappedKProperty.range.range
            )
    }

private fun StrokeProperty.toStrokeType() =
    when (this) {
        StrokeProperty.OPACITY -> Stroke.OPACITY
        StrokeProperty.SIZE -> Stroke.SIZE
    }

private fun StrokeProperty.toStrokeIntensity(value: Float, outRange: ClosedRange<Float>) =
    when (this) {
        StrokeProperty.OPACITY -> value.valueFromRange(fromRange = StrokeGfxModel.OPACITY_RANGE, toRange = outRange)
        StrokeProperty.SIZE -> value
    }
