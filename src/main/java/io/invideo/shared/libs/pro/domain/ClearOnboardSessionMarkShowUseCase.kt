/*
 * Clears the stored mark showing that the onboard-session popup was displayed. It takes no input,
 * returns Unit, and runs through SuspendUseCase on the disk dispatcher with the supplied crash
 * reporter.
 */
package io.invideo.shared.libs.pro.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.pro.data.OnboardSessionPopupDataSource

class ClearOnboardSessionMarkShowUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val proSessionPopUpDataSource: OnboardSessionPopupDataSource,
) : SuspendUseCase<Unit, Unit>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Unit) {
        return proSessionPopUpDataSource.clearMark()
    }
}
