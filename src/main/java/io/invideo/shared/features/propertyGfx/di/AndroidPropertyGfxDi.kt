/*
 * Exposes four internal factory functions that build the property-graphics view models. Each
 * passes its argument unchanged to the matching createXVM function. The three modifier factories
 * take a map from a property value to a Float intensity. The shadow preset factory takes no input.
 * A caller that passes an empty map forwards that empty map unchanged.
 */
package io.invideo.shared.features.propertyGfx.di

import io.invideo.shared.features.propertyGfx.presentation.BackgroundModifierViewModel
import io.invideo.shared.features.propertyGfx.presentation.ShadowModifierViewModel
import io.invideo.shared.features.propertyGfx.presentation.ShadowPresetViewModel
import io.invideo.shared.features.propertyGfx.presentation.StrokeModifierViewModel
import io.invideo.shared.libs.gfxservice.domain.data.Background
import io.invideo.shared.libs.gfxservice.domain.data.Shadow
import io.invideo.shared.libs.gfxservice.domain.data.Stroke

/**
 * Adds nothing of its own, so what this view model does with the map depends only on
 * createBackgroundModifierVM.
 */
internal fun createBackgroundModifierViewModel(
  initialIntensity: Map<Background, Float>
): BackgroundModifierViewModel = createBackgroundModifierVM(initialIntensity)

internal fun createShadowModifierViewModel(
  initialIntensity: Map<Shadow, Float>
): ShadowModifierViewModel = createShadowModifierVM(initialIntensity)

internal fun createStrokeModifierViewModel(
  initialIntensity: Map<Stroke, Float>
): StrokeModifierViewModel = createStrokeModifierVM(initialIntensity)

/**
 * Unlike the modifier factories, this factory gets no intensity map.
 */
internal fun createShadowPresetViewModel(): ShadowPresetViewModel = createShadowPresetVM()
