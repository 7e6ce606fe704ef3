/*
 * Translates adjustment properties between the graphics model and the timeline store's
 * AdjustmentType, and picks the shader uniform each property's value is written to. The two enum
 * mappings are inverses except for vignette. Two properties collapse into one type, and
 * getProperties expands that type back into both. toUniformPair joins the key lookup with the
 * model's value to form one uniform entry.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.editor.timeline.store.AdjustmentType
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel

/**
 * The when covers every property with no else branch, so a new property constant fails compilation
 * until it is mapped here. The mapping is many-to-one only for vignette.
 */
fun AdjustmentGfxModel.AdjustmentProperty.toAdjustmentType(): AdjustmentType {
    return when (this) {
        AdjustmentGfxModel.AdjustmentProperty.BRIGHTNESS -> AdjustmentType.BRIGHTNESS
        AdjustmentGfxModel.AdjustmentProperty.CONTRAST -> AdjustmentType.CONTRAST
        AdjustmentGfxModel.AdjustmentProperty.SATURATION -> AdjustmentType.SATURATION
        AdjustmentGfxModel.AdjustmentProperty.TINT -> AdjustmentType.TINT
        AdjustmentGfxModel.AdjustmentProperty.EXPOSURE -> AdjustmentType.EXPOSURE
        AdjustmentGfxModel.AdjustmentProperty.OFFSET -> AdjustmentType.OFFSET
        AdjustmentGfxModel.AdjustmentProperty.TEMPERATURE -> AdjustmentType.TEMPERATURE
        AdjustmentGfxModel.AdjustmentProperty.VIGNETTE_INTENSITY -> AdjustmentType.VIGNETTE
        AdjustmentGfxModel.AdjustmentProperty.VIGNETTE_RADIUS -> AdjustmentType.VIGNETTE // Both vignette properties map to VIGNETTE type
        AdjustmentGfxModel.AdjustmentProperty.SHARPEN -> AdjustmentType.SHARPEN
        AdjustmentGfxModel.AdjustmentProperty.HUE -> AdjustmentType.HUE
        AdjustmentGfxModel.AdjustmentProperty.SHADOW -> AdjustmentType.SHADOW
        AdjustmentGfxModel.AdjustmentProperty.VIBRANCE -> AdjustmentType.VIBRANCE
    }
}

/**
 * This is the reverse of toAdjustmentType. It returns a list because one store type can stand for
 * several properties.
 */
fun AdjustmentType.getProperties(): List<AdjustmentGfxModel.AdjustmentProperty> {
    return when (this) {
        AdjustmentType.BRIGHTNESS -> listOf(AdjustmentGfxModel.AdjustmentProperty.BRIGHTNESS)
        AdjustmentType.CONTRAST -> listOf(AdjustmentGfxModel.AdjustmentProperty.CONTRAST)
        AdjustmentType.SATURATION -> listOf(AdjustmentGfxModel.AdjustmentProperty.SATURATION)
        AdjustmentType.TINT -> listOf(AdjustmentGfxModel.AdjustmentProperty.TINT)
        AdjustmentType.EXPOSURE -> listOf(AdjustmentGfxModel.AdjustmentProperty.EXPOSURE)
        AdjustmentType.OFFSET -> listOf(AdjustmentGfxModel.AdjustmentProperty.OFFSET)
        AdjustmentType.TEMPERATURE -> listOf(AdjustmentGfxModel.AdjustmentProperty.TEMPERATURE)
        // The order is intensity, then radius. Either element maps back to VIGNETTE, so a round
        // trip starting from VIGNETTE yields two properties.
        AdjustmentType.VIGNETTE -> listOf(AdjustmentGfxModel.AdjustmentProperty.VIGNETTE_INTENSITY, AdjustmentGfxModel.AdjustmentProperty.VIGNETTE_RADIUS)
        AdjustmentType.SHARPEN -> listOf(AdjustmentGfxModel.AdjustmentProperty.SHARPEN)
        AdjustmentType.HUE -> listOf(AdjustmentGfxModel.AdjustmentProperty.HUE)
        AdjustmentType.SHADOW -> listOf(AdjustmentGfxModel.AdjustmentProperty.SHADOW)
        AdjustmentType.VIBRANCE -> listOf(AdjustmentGfxModel.AdjustmentProperty.VIBRANCE)
    }
}

/**
 * Only VIGNETTE_RADIUS gets a distinct key, which keeps apart the two vignette values that share
 * one AdjustmentType.
 */
fun AdjustmentGfxModel.AdjustmentProperty.getUniformKey(): String = when(this) {
    AdjustmentGfxModel.AdjustmentProperty.VIGNETTE_RADIUS -> "radius"
    else -> "intensity" // All other properties use the "intensity" uniform key
}

/**
 * For example, a VIGNETTE_RADIUS model with value 0.4 becomes the pair radius to 0.4. Every other
 * property pairs its value with intensity.
 */
fun AdjustmentGfxModel.toUniformPair(): Pair<String, Float> = property.getUniformKey() to value
