/*
 * Wraps the repository's Appsflyer id recording in a SuspendUseCase bound to the network
 * dispatcher and the crash reporter, so callers get an Ok or Err result instead of calling the
 * repository directly.
 */
package io.invideo.shared.features.syncDetails.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class RecordAppsflyerIdUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: ISyncDetailsRepository
) : SuspendUseCase<String, Unit>(appDispatchers.network, crashReporter) {

    override suspend fun execute(parameter: String) {
        authRepository.recordAppsflyerId(parameter)
    }
}
