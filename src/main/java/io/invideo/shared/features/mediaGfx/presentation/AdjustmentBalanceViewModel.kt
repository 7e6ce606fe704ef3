/*
 * Specializes the shared tune-balance view model for AdjustmentBalance, handing the starting
 * intensities and the balance-loading use case unchanged to the base class.
 */
package io.invideo.shared.features.mediaGfx.presentation

import io.invideo.shared.features.mediaGfx.domain.AdjustmentBalanceUseCase
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance

class AdjustmentBalanceViewModel(
    initialIntensity: Map<AdjustmentBalance, Float>,
    adjustmentBalanceUseCase: AdjustmentBalanceUseCase
) : BaseTuneBalanceViewModel<AdjustmentBalance>(
    initialIntensity,
    adjustmentBalanceUseCase
)
