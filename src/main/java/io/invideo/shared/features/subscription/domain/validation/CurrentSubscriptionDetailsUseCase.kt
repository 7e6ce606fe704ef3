/*
 * Fetches the current subscription details from the repository. When the fetch succeeds, it also
 * stores in the repository whether the user is subscribed. It takes no input and gives the network
 * dispatcher and crash reporter to its base class.
 */
package io.invideo.shared.features.subscription.domain.validation

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsError
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsResponse

class CurrentSubscriptionDetailsUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionsRepository: ISubscriptionsRepository
) : ResultSuspendUseCase<Unit, CurrentSubscriptionDetailsResponse, CurrentSubscriptionDetailsError>(
    appDispatchers.network,
    crashReporter
) {
    override suspend fun executeWith(
        parameter: Unit
    ): Result<CurrentSubscriptionDetailsResponse, CurrentSubscriptionDetailsError> {
        // `also` returns the repository result unchanged, so callers see the same success or
        // error.
        return subscriptionsRepository.fetchCurrentSubscriptionDetails().also { result ->
            if (result is Ok) {
                val value = result.value
                // The subscribed flag is the inverse of `isFreeUser`: a free user stores false. An
                // error result leaves the stored flag untouched.
                subscriptionsRepository.markSubscribed(!value.isFreeUser)
            }
        }
    }

    /**
     * Any throwable mapped here becomes `Unknown`, which keeps the original cause.
     */
    override fun Throwable.toError(): CurrentSubscriptionDetailsError {
        return CurrentSubscriptionDetailsError.Unknown(this)
    }
}
