/*
 * Supplies the adjustment balance list from the media graphics repository through the shared
 * tune-balance use case base.
 */
package io.invideo.shared.features.mediaGfx.domain

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance

/**
 * This useCase used to fetch [AdjustmentBalance]s
 */

public class AdjustmentBalanceUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val mediaGfxRepository: IMediaGfxRepository,
) : BaseTuneBalanceUseCase<AdjustmentBalance>(appDispatchers, crashReporter) {

    /**
     * Reads the repository property on every call, with no caching or filtering here.
     */
    override fun executeTuneBalance(): List<TuneBalance<AdjustmentBalance>> = mediaGfxRepository.adjustmentBalance

}
