/*
 * Supplies the grain tune-balance options by returning the repository's grainBalance list through
 * the shared BaseTuneBalanceUseCase.
 */
package io.invideo.shared.features.mediaGfx.domain

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance

class GrainBalanceUseCase constructor(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val mediaGfxRepository: IMediaGfxRepository
): BaseTuneBalanceUseCase<GrainBalance>(appDispatchers, crashReporter) {

    /**
     * The property is read again on each call, with no caching or transformation here.
     */
    override fun executeTuneBalance(): List<TuneBalance<GrainBalance>> {
        return mediaGfxRepository.grainBalance
    }
}
