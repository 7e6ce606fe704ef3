/*
 * Specializes the base property modifier view model to Stroke, passing the starting per-stroke
 * intensities and the stroke use case straight through.
 */
package io.invideo.shared.features.propertyGfx.presentation

import io.invideo.shared.features.propertyGfx.domain.StrokeModifierUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Stroke

class StrokeModifierViewModel(
    initialIntensity: Map<Stroke, Float>,
    strokeModifierUseCase: StrokeModifierUseCase
): BasePropertyModifierViewModel<Stroke>(initialIntensity, strokeModifierUseCase)
