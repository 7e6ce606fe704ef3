/*
 * Use case that launches a subscription purchase on the network dispatcher and returns the
 * repository's PurchaseTransactionInfo unchanged. When that info carries no error message, it also
 * calls markSubscribed(true) before returning. PurchaseParams bundles the product id with the
 * billing launch parameters.
 */
package io.invideo.shared.features.subscription.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.data.PurchaseTransactionInfo
import io.invideo.subscription.LaunchBillingParams

class PurchaseSubscriptionUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionsRepository: ISubscriptionsRepository,
) : SuspendUseCase<PurchaseSubscriptionUseCase.PurchaseParams, PurchaseTransactionInfo>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {
    /**
     * Input for execute. It pairs the store product id with the LaunchBillingParams that are
     * passed straight through to purchaseSubscription.
     */
    data class PurchaseParams(
        val productId: String,
        val launchBillingParams: LaunchBillingParams
    )

    override suspend fun execute(params: PurchaseParams): PurchaseTransactionInfo {
        println("billing_execute_PurchaseSubscriptionUseCase: ${params.productId}")
        return subscriptionsRepository.purchaseSubscription(
            params.productId,
            params.launchBillingParams
        )
            .also { purchaseTxInfo ->
                if (purchaseTxInfo.errorMessage.isNullOrEmpty()) {
                    subscriptionsRepository.markSubscribed(true)
                }
            }
    }
}
