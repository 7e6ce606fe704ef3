/*
 * Supplies the defocus balance list from the media graphics repository through the shared
 * tune-balance base, the same way as the adjustment use case.
 */
package io.invideo.shared.features.mediaGfx.domain

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance

/**
 * This useCase used to fetch [DefocusBalance]s
 */

public class DefocusBalanceUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val mediaGfxRepository: IMediaGfxRepository,
) : BaseTuneBalanceUseCase<DefocusBalance>(appDispatchers, crashReporter) {

    /**
     * Reads the repository property on each call, without caching or filtering.
     */
    override fun executeTuneBalance(): List<TuneBalance<DefocusBalance>> = mediaGfxRepository.defocusBalance
}
