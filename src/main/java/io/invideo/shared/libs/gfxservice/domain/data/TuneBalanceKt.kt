/*
 * Converts tune balances into timeline graphics models. Each of the three builders maps its
 * balance case to the matching model property. It then rescales the slider intensity linearly with
 * valueFromRange, from the balance property's own range onto the fixed range of that model. A
 * shared -100..100 range and a helper that wraps a float range are also kept here.
 */
@file:JvmName("TuneBalanceKt")

package io.invideo.shared.libs.gfxservice.domain.data

import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel.AdjustmentProperty
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel.DefocusProperty
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel.GrainProperty

/**
 * The limits are declared below, but as const values they are inlined, so declaration order does
 * not affect this initializer.
 */
internal val RANGE_MINUS_100_TO_100 = ClosedFloatRangeWrapper(MAX_NEGATIVE_LIMIT..MAX_POSITIVE_LIMIT)

private const val MIN_POSITIVE_LIMIT: Float = 0f
private const val MAX_POSITIVE_LIMIT: Float = 100f
private const val MAX_NEGATIVE_LIMIT: Float = -100f

/**
 * If the property's range is -100..100, an intensity of -100 lands on the start of
 * ADJUSTMENT_RANGE, 100 on its end and 0 on its midpoint; values outside the source range
 * extrapolate past the target.
 */
fun TuneBalance<AdjustmentBalance>.toAdjustmentGfxModel(intensity: Float) =
    AdjustmentGfxModel(
        property = property.toAdjustmentProperty(),
        intensity = intensity.valueFromRange(
            this.property.range.range,
            AdjustmentGfxModel.ADJUSTMENT_RANGE,
        ),
    )

/**
 * Linear, unclamped map from fromRange onto toRange; for example, 50 from -100..100 onto
 * 0..100 gives 75.
 */
fun Float.valueFromRange(fromRange: ClosedRange<Float>, toRange: ClosedRange<Float>): Float {
    // A zero-width fromRange divides by zero and gives NaN or infinity; values outside it
    // extrapolate.
    val percentage = (this - fromRange.start) / (fromRange.endInclusive - fromRange.start)
    // The fraction is scaled by the target width and offset by its start, so a target range with
    // end below start reverses the direction.
    return toRange.start + percentage * (toRange.endInclusive - toRange.start)
}

/**
 * The when has no else branch, so adding an AdjustmentBalance case fails to compile until it is
 * mapped here.
 */
private fun AdjustmentBalance.toAdjustmentProperty(): AdjustmentProperty = when (this) {
    AdjustmentBalance.BRIGHTNESS -> AdjustmentProperty.BRIGHTNESS
    AdjustmentBalance.SATURATION -> AdjustmentProperty.SATURATION
    AdjustmentBalance.CONTRAST -> AdjustmentProperty.CONTRAST
    AdjustmentBalance.TINT -> AdjustmentProperty.TINT
    AdjustmentBalance.EXPOSURE -> AdjustmentProperty.EXPOSURE
    AdjustmentBalance.OFFSET -> AdjustmentProperty.OFFSET
    AdjustmentBalance.TEMPERATURE -> AdjustmentProperty.TEMPERATURE
    AdjustmentBalance.VIGNETTE_INTENSITY -> AdjustmentProperty.VIGNETTE_INTENSITY
    AdjustmentBalance.VIGNETTE_RADIUS -> AdjustmentProperty.VIGNETTE_RADIUS
    AdjustmentBalance.SHARPEN -> AdjustmentProperty.SHARPEN
    AdjustmentBalance.HUE -> AdjustmentProperty.HUE
    AdjustmentBalance.SHADOW -> AdjustmentProperty.SHADOW
    AdjustmentBalance.VIBRANCE -> AdjustmentProperty.VIBRANCE
}

private fun GrainBalance.toGrainProperty(): GrainProperty = when (this) {
    GrainBalance.AMOUNT -> GrainProperty.AMOUNT
    GrainBalance.INTENSITY -> GrainProperty.INTENSITY
}

/**
 * Same rescaling as the adjustment builder, onto GRAIN_RANGE instead.
 */
fun TuneBalance<GrainBalance>.toGrainGfxModel(intensity: Float) =
    GrainGfxModel(
        property = property.toGrainProperty(),
        intensity = intensity.valueFromRange(
            this.property.range.range,
            GrainGfxModel.GRAIN_RANGE,
        ),
    )

private fun DefocusBalance.toDefocusProperty(): DefocusProperty = when (this) {
    DefocusBalance.RADIAL -> DefocusProperty.RADIAL
    DefocusBalance.LINEAR -> DefocusProperty.LINEAR
}

/**
 * Same rescaling, onto DEFOCUS_RANGE.
 */
fun TuneBalance<DefocusBalance>.toDefocusGfxModel(intensity: Float) =
    DefocusGfxModel(
        property = property.toDefocusProperty(),
        intensity = intensity.valueFromRange(
            this.property.range.range,
            DefocusGfxModel.DEFOCUS_RANGE,
        ),
    )

/**
 * If start is greater than end, the wrapped range is empty, yet valueFromRange would still compute
 * with its reversed width.
 */
fun toEnd(start: Float, end: Float) = ClosedFloatRangeWrapper(start..end)
