/*
 * Maps shadow and stroke modifiers into the timeline's ShadowGfxModel and StrokeGfxModel,
 * translating each enum entry to its model property and adjusting the intensity. Only opacity
 * intensities pass through valueFromRange, together with the enum's own range and the model's
 * OPACITY_RANGE; every other kind keeps the raw value. The when blocks name each enum entry, so
 * adding an entry to Shadow or Stroke fails to compile until it is mapped here.
 */
package io.invideo.shared.libs.gfxservice.domain.data

import io.invideo.shared.libs.timelineinteraction.data.ShadowGfxModel
import io.invideo.shared.libs.timelineinteraction.data.StrokeGfxModel

private const val SIZE_MAX_LIMIT = 10f
private const val SIZE_MIN_LIMIT = 1f
private const val ANGLE_MAX_LIMIT = 360f
private const val BLUR_MAX_LIMIT = 10f
private const val DISTANCE_MAX_LIMIT = 150f
private const val DEFAULT_MAX_POSITIVE_LIMIT = 100f
private const val DEFAULT_MIN_POSITIVE_LIMIT = 0f
/**
 * Shared default range built from 0 and 100, used by every Shadow, Stroke and GrainBalance entry
 * that gives no range of its own.
 */
internal val RANGE_0_TO_100 = toEnd(
    DEFAULT_MIN_POSITIVE_LIMIT,
    DEFAULT_MAX_POSITIVE_LIMIT
)

fun PropertyModifier<Shadow>.toShadowGfxModel(intensity: Float): ShadowGfxModel =
    ShadowGfxModel(
        property = property.toShadowProperty(),
        intensity = intensity.toShadowValue(property)
    )

private fun Float.toShadowValue(property: Shadow): Float =
    when (property) {
        Shadow.BLUR -> this
        // Shadow.OPACITY takes the default 0–100 range, which is handed to valueFromRange with
        // ShadowGfxModel.OPACITY_RANGE.
        Shadow.OPACITY -> this.valueFromRange(
            property.range.range,
            ShadowGfxModel.OPACITY_RANGE
        )
        Shadow.ANGLE -> this
        Shadow.DISTANCE -> this
    }

private fun Shadow.toShadowProperty(): ShadowGfxModel.ShadowProperty =
    when (this) {
        Shadow.BLUR -> ShadowGfxModel.ShadowProperty.BLUR
        Shadow.ANGLE -> ShadowGfxModel.ShadowProperty.ANGLE
        Shadow.DISTANCE -> ShadowGfxModel.ShadowProperty.DISTANCE
        Shadow.OPACITY -> ShadowGfxModel.ShadowProperty.OPACITY
    }

fun PropertyModifier<Stroke>.toStrokeGfxModel(intensity: Float): StrokeGfxModel =
    StrokeGfxModel(
        property = property.toStrokeProperty(),
        intensity = intensity.toStrokeValue(property)
    )

private fun Float.toStrokeValue(stroke: Stroke): Float =
    when (stroke) {
        Stroke.OPACITY -> this.valueFromRange(
            stroke.range.range,
            StrokeGfxModel.OPACITY_RANGE
        )
        // Size keeps the caller's value, so its 1–10 range must already be honoured upstream.
        Stroke.SIZE -> this
    }

private fun Stroke.toStrokeProperty(): StrokeGfxModel.StrokeProperty =
    when (this) {
        Stroke.OPACITY -> StrokeGfxModel.StrokeProperty.OPACITY
        Stroke.SIZE -> StrokeGfxModel.StrokeProperty.SIZE
    }
