/*
 * Decides whether a purchase receipt still needs validating. If the repository already reports IAP
 * as linked, it answers Ok at once. Otherwise it delegates to ValidateReceiptUseCase and keeps
 * only whether that call succeeded or failed, not the subscription details it returned. Errors
 * from the delegate are passed on, and throwables are mapped to
 * CurrentSubscriptionDetailsError.Unknown. This use case is configured with the cpu dispatcher,
 * while the delegate is configured with the network one.
 */
package io.invideo.shared.features.subscription.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsError
import io.invideo.shared.features.subscription.domain.data.ValidateReceiptRequest

class ValidatePurchaseUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val validateReceiptUseCase: ValidateReceiptUseCase,
    private val subscriptionRepository: ISubscriptionsRepository
) : ResultSuspendUseCase<ValidateReceiptRequest, ValidationResponse, CurrentSubscriptionDetailsError>(
    dispatcher = appDispatchers.cpu,
    crashReporter = crashReporter
) {
    /**
     * Any throwable that the base use case converts into an error becomes Unknown, wrapping the
     * original throwable.
     */
    override fun Throwable.toError(): CurrentSubscriptionDetailsError =
        CurrentSubscriptionDetailsError.Unknown(this)

    override suspend fun executeWith(parameter: ValidateReceiptRequest): Result<ValidationResponse, CurrentSubscriptionDetailsError> {
        // The linked check short-circuits, so on this path neither validateReceiptUseCase nor its
        // markSubscribed side effect runs.
        return if (subscriptionRepository.isIapLinked()) {
            Ok(ValidationResponse(true))
        } else {
            // IAP is not linked yet, so the receipt gets validated first.
            when (val currentSubscriptionResult = validateReceiptUseCase(parameter)) {
                is Ok -> {
                    val currentSubscriptionPlan =
                        currentSubscriptionResult.value

                    // After a successful validation, wasValidationSkipped is false.
                    // ValidateReceiptUseCase has already stored the subscribed flag.
                    Ok(
                        ValidationResponse(
                            wasValidationSkipped = false
                        )
                    )
                }
                is Err -> {
                    // The delegate's error is wrapped in a new Err because the success type
                    // differs. An InvalidReceipt error arrives here after the delegate has already
                    // cleared the subscribed flag.
                    Err(currentSubscriptionResult.error)
                }
            }
        }
    }
}
