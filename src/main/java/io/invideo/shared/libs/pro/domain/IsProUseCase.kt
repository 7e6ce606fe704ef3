/*
 * Answers once whether the user is a pro subscriber by asking the IProRepository. The call runs on
 * the disk dispatcher handed to SuspendUseCase, together with the crash reporter.
 */
package io.invideo.shared.libs.pro.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class IsProUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IProRepository
) : SuspendUseCase<Unit, Boolean>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Unit) = repository.isProUser()
}
