/*
 * Gives the tune-balance use cases a shared base. Subclasses supply the list, and this class fits
 * it into SuspendUseCase with the disk dispatcher.
 */
package io.invideo.shared.features.mediaGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.BalanceProperty
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance

public abstract class BaseTuneBalanceUseCase<T : BalanceProperty>(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
) : SuspendUseCase<Unit, List<TuneBalance<T>>>(appDispatchers.disk, crashReporter) {

    /**
     * The Unit parameter is ignored. The result is whatever the subclass's executeTuneBalance
     * returns.
     */
    override suspend fun execute(parameter: Unit): List<TuneBalance<T>> = executeTuneBalance()

    public abstract fun executeTuneBalance(): List<TuneBalance<T>>
}
