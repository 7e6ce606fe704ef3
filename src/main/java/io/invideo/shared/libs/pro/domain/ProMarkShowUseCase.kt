/*
 * Records through ProPopupDataSource that the pro popup has been shown. It takes no input, returns
 * Unit, and runs on the disk dispatcher given to SuspendUseCase.
 */
package io.invideo.shared.libs.pro.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.pro.data.ProPopupDataSource

class ProMarkShowUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val proPopupDataSource: ProPopupDataSource
) : SuspendUseCase<Unit, Unit>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Unit) = proPopupDataSource.markShown()
}
