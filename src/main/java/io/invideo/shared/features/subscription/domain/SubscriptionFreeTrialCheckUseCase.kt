/*
 * Exposes the repository's free-trial availability check as a flow use case, and passes the flow
 * and its Result values through without change.
 */
package io.invideo.shared.features.subscription.domain

import com.github.michaelbull.result.Result

import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.data.SubscriptionFreeTrialCheckResponse

import kotlinx.coroutines.flow.Flow

/**
 * Depends on the subscriptions repository, and its work is handed the network dispatcher.
 */
class SubscriptionFreeTrialCheckUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionsRepository: ISubscriptionsRepository
) : FlowUseCase<Unit, SubscriptionFreeTrialCheckResponse>(
    appDispatchers.network,
    crashReporter
) {

    /**
     * Takes no input, and callers get every success or Throwable the repository's flow emits as
     * is, so any mapping belongs in the repository.
     */
    override fun execute(parameters: Unit): Flow<Result<SubscriptionFreeTrialCheckResponse, Throwable>> {
        return subscriptionsRepository.checkFreeTrialAvailability()
    }
}
