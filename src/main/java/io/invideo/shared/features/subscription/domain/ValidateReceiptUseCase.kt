/*
 * Validates a receipt through the repository and mirrors the outcome into the stored subscribed
 * flag. It then returns the repository's result unchanged. A success marks the user as subscribed
 * when isFreeUser is false, and an InvalidReceipt error marks them as unsubscribed. Any other
 * error leaves the flag as it was. The use case is configured with the network dispatcher.
 */
package io.invideo.shared.features.subscription.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsError
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsResponse
import io.invideo.shared.features.subscription.domain.data.ValidateReceiptRequest

class ValidateReceiptUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionRepository: ISubscriptionsRepository
) : ResultSuspendUseCase<ValidateReceiptRequest, CurrentSubscriptionDetailsResponse, CurrentSubscriptionDetailsError>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {
    override fun Throwable.toError(): CurrentSubscriptionDetailsError =
        CurrentSubscriptionDetailsError.Unknown(this)

    override suspend fun executeWith(parameter: ValidateReceiptRequest): Result<CurrentSubscriptionDetailsResponse, CurrentSubscriptionDetailsError> {
        val currentSubscriptionResult =
            subscriptionRepository.validateReceipt(parameter)

        if (currentSubscriptionResult is Ok) {
            // Inside apply, isFreeUser refers to the response. For example, isFreeUser = true
            // stores isSubscribed = false.
            currentSubscriptionResult.value.apply {
                subscriptionRepository.markSubscribed(isSubscribed = !isFreeUser)
            }
        }

        // Only an InvalidReceipt error clears the flag, so network or unknown errors do not change
        // the stored subscription state.
        if (currentSubscriptionResult is Err && currentSubscriptionResult.error is CurrentSubscriptionDetailsError.InvalidReceipt) {
            subscriptionRepository.markSubscribed(isSubscribed = false)
        }

        // The same Result is returned whether or not a flag was written.
        return currentSubscriptionResult
    }
}
