package io.invideo.shared.app.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.getOr
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.GetAccountDetailsUseCase

/**
 * User may be part of the experiment phase based on whether:
 * - it is a new user
 * - the device type is eligible
 */
class IsUserPartOfExperimentUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val isEligibleDeviceTypeUseCase: IsEligibleDeviceTypeUseCase,
    private val getAccountDetailsUseCase: GetAccountDetailsUseCase,
    private val repository: IEditorVariantProviderRepository,
) : SuspendUseCase<Unit, Boolean>(
    appDispatchers.disk,
    crashReporter,
) {

    override suspend fun execute(parameter: Unit): Boolean {
        // Existing users return before the device check runs.
        if (!isUserNew()) {
            return false
        }

        return isEligibleDeviceTypeUseCase(Unit).getOr(false)
    }

    private suspend fun isUserNew(): Boolean {
        val checkpointAccountId = repository.getCheckpointAccountID()

        // If account details fail to load, the user is treated as an old user.
        return when (val result = getAccountDetailsUseCase(Unit)) {
            is Ok -> {
                // Only a numeric ID strictly above the checkpoint counts as new. For example, with
                // checkpoint 1000, "1001" is new, while "1000" and "abc" are not.
                val result = result.value.accountId
                    .toIntOrNull()
                    ?.let { it > checkpointAccountId }
                // To be safe, we handle the not existing case as old user

                result == true
            }

            is Err -> false
        }
    }
}
