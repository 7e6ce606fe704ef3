package io.invideo.shared.features.mediaGfx.presentation

import io.invideo.shared.features.mediaGfx.domain.GrainBalanceUseCase
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance

/**
 * Adds nothing beyond the base class.
 */
class GrainBalanceViewModel(
    initialIntensity: Map<GrainBalance, Float>,
    grainBalanceUseCase: GrainBalanceUseCase
) : BaseTuneBalanceViewModel<GrainBalance>(
    initialIntensity = initialIntensity,
    baseBalanceTubeUseCase = grainBalanceUseCase
)
