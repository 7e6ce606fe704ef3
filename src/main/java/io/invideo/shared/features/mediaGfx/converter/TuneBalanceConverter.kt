/*
 * Turns stored adjustment, grain and defocus settings into values keyed by the gfx-service balance
 * enums, with each value converted through valueFromRange. Each entry point first maps the model's
 * property enum to its balance enum, then converts the value. Adjustments take their target range
 * from the balance itself. Grain and defocus share a fixed 0 to 100 target range. The functions
 * keep no state beyond that private range constant, so they can be called in any order.
 */
package io.invideo.shared.features.mediaGfx.converter

import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.ClosedFloatRangeWrapper
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.gfxservice.domain.data.valueFromRange
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.AdjustmentData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.DefocusData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.GrainData

private const val MAX_POSITIVE_LIMIT = 100f
private const val MIN_POSITIVE_LIMIT = 0f

private val RANGE_0_TO_100: ClosedRange<Float> = MIN_POSITIVE_LIMIT.rangeTo(
    MAX_POSITIVE_LIMIT
)

/**
 * Keys of propertiesWithIntensity are already unique, and toAdjustmentType maps each property to a
 * different balance, so the result has one entry per input entry. associate also keeps the input's
 * iteration order.
 */
fun AdjustmentData.getAdjustmentWithIntensity(): Map<AdjustmentBalance, Float> {
    return this.propertiesWithIntensity.entries.associate { entry ->
        entry.key.toAdjustmentType().let {
            Pair(
                it,
                adjustmentValueFrom(entry.value, it.range)
            )
        }
    }
}

/**
 * Grain differs from adjustments only in target range: every grain value goes to the shared 0 to
 * 100 range, whatever its balance.
 */
fun GrainData.getGrainWithIntensity(): Map<GrainBalance, Float> {
    return this.propertiesWithIntensity.entries.associate { entry ->
        entry.key.toGrainType().let {
            Pair(
                it,
                grainValueFrom(
                    entry.value
                )
            )
        }
    }
}

/**
 * DefocusData carries a single property and value, so one pair is returned instead of a map.
 */
fun DefocusData.getDefocusWithIntensity(): Pair<DefocusBalance, Float> {
    val balance = property.toDefocusType()
    val value = defocusValueFrom(this.value)
    return Pair(balance, value)
}

/**
 * The when has no else branch, so adding a constant to AdjustmentProperty stops compilation until
 * a mapping is added here.
 */
fun AdjustmentGfxModel.AdjustmentProperty.toAdjustmentType(): AdjustmentBalance =
    when (this) {
        AdjustmentGfxModel.AdjustmentProperty.BRIGHTNESS -> AdjustmentBalance.BRIGHTNESS
        AdjustmentGfxModel.AdjustmentProperty.SATURATION -> AdjustmentBalance.SATURATION
        AdjustmentGfxModel.AdjustmentProperty.CONTRAST -> AdjustmentBalance.CONTRAST
        AdjustmentGfxModel.AdjustmentProperty.TINT -> AdjustmentBalance.TINT
        AdjustmentGfxModel.AdjustmentProperty.EXPOSURE -> AdjustmentBalance.EXPOSURE
        AdjustmentGfxModel.AdjustmentProperty.OFFSET -> AdjustmentBalance.OFFSET
        AdjustmentGfxModel.AdjustmentProperty.TEMPERATURE -> AdjustmentBalance.TEMPERATURE
        AdjustmentGfxModel.AdjustmentProperty.VIGNETTE_INTENSITY -> AdjustmentBalance.VIGNETTE_INTENSITY
        AdjustmentGfxModel.AdjustmentProperty.VIGNETTE_RADIUS -> AdjustmentBalance.VIGNETTE_RADIUS
        AdjustmentGfxModel.AdjustmentProperty.SHARPEN -> AdjustmentBalance.SHARPEN
        AdjustmentGfxModel.AdjustmentProperty.HUE -> AdjustmentBalance.HUE
        AdjustmentGfxModel.AdjustmentProperty.SHADOW -> AdjustmentBalance.SHADOW
        AdjustmentGfxModel.AdjustmentProperty.VIBRANCE -> AdjustmentBalance.VIBRANCE
    }

/**
 * Exhaustive like the adjustment mapping: a new DefocusProperty constant must be mapped here
 * before the code compiles.
 */
fun DefocusGfxModel.DefocusProperty.toDefocusType(): DefocusBalance = when (this) {
    DefocusGfxModel.DefocusProperty.RADIAL -> DefocusBalance.RADIAL
    DefocusGfxModel.DefocusProperty.LINEAR -> DefocusBalance.LINEAR
}

/**
 * Exhaustive mapping of the two grain properties onto their matching GrainBalance constants.
 */
fun GrainGfxModel.GrainProperty.toGrainType(): GrainBalance = when (this) {
    GrainGfxModel.GrainProperty.AMOUNT -> GrainBalance.AMOUNT
    GrainGfxModel.GrainProperty.INTENSITY -> GrainBalance.INTENSITY
}

/**
 * The source range is always ADJUSTMENT_RANGE; only the target varies, unwrapped from the
 * ClosedFloatRangeWrapper.
 */
fun adjustmentValueFrom(value: Float, adjustRange: ClosedFloatRangeWrapper): Float =
    value.valueFromRange(AdjustmentGfxModel.ADJUSTMENT_RANGE, adjustRange.range)

/**
 * Uses DEFOCUS_RANGE as the source and the shared 0 to 100 range as the target.
 */
fun defocusValueFrom(value: Float): Float =
    value.valueFromRange(DefocusGfxModel.DEFOCUS_RANGE, RANGE_0_TO_100)

/**
 * Same conversion as defocus, but with GRAIN_RANGE as the source range.
 */
fun grainValueFrom(value: Float): Float =
    value.valueFromRange(GrainGfxModel.GRAIN_RANGE, RANGE_0_TO_100)
