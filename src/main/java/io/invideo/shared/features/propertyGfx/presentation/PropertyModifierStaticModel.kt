/*
 * Builds static lists for the property pickers. Each of the first three makes one PropertyModifier
 * per enum constant of Shadow, Background or Stroke, tagged with its matching PropertyType. The
 * last returns the shadow presets.
 */
package io.invideo.shared.features.propertyGfx.presentation

import io.invideo.shared.features.propertyGfx.domain.data.ShadowPreset
import io.invideo.shared.libs.gfxservice.domain.data.Background
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier
import io.invideo.shared.libs.gfxservice.domain.data.PropertyType
import io.invideo.shared.libs.gfxservice.domain.data.Shadow
import io.invideo.shared.libs.gfxservice.domain.data.Stroke

fun getShadowModifiers() = Shadow.values().map {
    PropertyModifier(
        type = PropertyType.SHADOW,
        property = it
    )
}

fun getBackgroundModifiers() = Background.values().map {
    PropertyModifier(
        type = PropertyType.BACKGROUND,
        property = it
    )
}

fun getStrokeModifiers() = Stroke.values().map {
    PropertyModifier(
        type = PropertyType.STROKE,
        property = it
    )
}

/**
 * Presets keep their declaration order, so CUSTOM comes last.
 */
fun getShadowPresets() = ShadowPreset.values().toList()
