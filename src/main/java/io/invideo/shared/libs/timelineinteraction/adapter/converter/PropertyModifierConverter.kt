/*
 * Turns shadow settings held as per-property intensities into a map keyed by the graphics layer's
 * Shadow types. Each ShadowProperty entry is mapped to its Shadow counterpart and its intensity is
 * converted to Float. Only opacity goes through valueFromRange, from the model's OPACITY_RANGE
 * into the target Shadow's range; blur, angle and distance keep their raw values.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.gfxservice.domain.data.Shadow
import io.invideo.shared.libs.gfxservice.domain.data.valueFromRange
import io.invideo.shared.libs.timelineinteraction.data.ShadowData
import io.invideo.shared.libs.timelineinteraction.data.ShadowGfxModel
import io.invideo.shared.libs.timelineinteraction.data.ShadowGfxModel.ShadowProperty

import kotlin.ranges.ClosedRange

/**
 * An empty input map gives an empty result.
 */
internal fun ShadowData.getShadowWithIntensity() =
    propertiesWithIntensity.entries.associate { (kProperty, intensity) ->
        val mappedKProperty = kProperty.toShadowType()
        mappedKProperty to
            kProperty.toShadowIntensity(
                value = intensity.toFloat(),
                outRange = mappedKProperty.range.range
            )
    }

private fun ShadowProperty.toShadowType() =
    when (this) {
        ShadowProperty.OPACITY -> Shadow.OPACITY
        ShadowProperty.BLUR -> Shadow.BLUR
        ShadowProperty.ANGLE -> Shadow.ANGLE
        ShadowProperty.DISTANCE -> Shadow.DISTANCE
    }

private fun ShadowProperty.toShadowIntensity(value: Float, outRange: ClosedRange<Float>) =
    when (this) {
        ShadowProperty.OPACITY -> value.valueFromRange(fromRange = ShadowGfxModel.OPACITY_RANGE, toRange = outRange)
        ShadowProperty.BLUR -> value
        ShadowProperty.ANGLE -> value
        ShadowProperty.DISTANCE -> value
    }
