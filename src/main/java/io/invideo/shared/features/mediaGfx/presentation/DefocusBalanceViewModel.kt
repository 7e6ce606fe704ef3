/*
 * Specializes the shared tune-balance view model for DefocusBalance, passing the initial
 * intensities and the balance-loading use case straight to the base class.
 */
package io.invideo.shared.features.mediaGfx.presentation

import io.invideo.shared.features.mediaGfx.domain.DefocusBalanceUseCase
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance

class DefocusBalanceViewModel(
    initialIntensity: Map<DefocusBalance, Float>,
    defocusBalanceUseCase: DefocusBalanceUseCase
) : BaseTuneBalanceViewModel<DefocusBalance>(
    initialIntensity,
    defocusBalanceUseCase
)
