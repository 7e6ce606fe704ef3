package io.invideo.shared.app.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

/**
 * User may be part of the experiment phase based on whether:
 * - eligible device type
 */
class IsEligibleDeviceTypeUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IEditorVariantProviderRepository,
) : SuspendUseCase<Unit, Boolean>(
    appDispatchers.disk,
    crashReporter,
) {

    override suspend fun execute(parameter: Unit): Boolean {
        // IsUserPartOfExperimentUseCase reads this with getOr(false), so a failed call counts as
        // an ineligible device.
        return repository.getIsEligibleDeviceType()
    }
}
