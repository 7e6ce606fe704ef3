package io.invideo.shared.features.propertyGfx.presentation

import io.invideo.shared.features.propertyGfx.domain.BackgroundModifierUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Background

/**
 * Subclass of [BasePropertyModifierViewModel]
 */
class BackgroundModifierViewModel(
    initialIntensity: Map<Background, Float>,
    textBackgroundModifierUseCase: BackgroundModifierUseCase
) : BasePropertyModifierViewModel<Background>(
    initialIntensity = initialIntensity,
    basePropertyModifierUseCase = textBackgroundModifierUseCase
)
