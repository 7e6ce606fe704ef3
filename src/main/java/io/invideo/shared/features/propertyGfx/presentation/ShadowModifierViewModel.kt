package io.invideo.shared.features.propertyGfx.presentation

import io.invideo.shared.features.propertyGfx.domain.ShadowModifierUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Shadow

/**
 * Subclass of [BasePropertyModifierViewModel]
 */
class ShadowModifierViewModel(
    initialIntensity: Map<Shadow, Float>,
    shadowModifierUseCase: ShadowModifierUseCase
) : BasePropertyModifierViewModel<Shadow>(
    initialIntensity = initialIntensity,
    basePropertyModifierUseCase = shadowModifierUseCase
)
