/*
 * Restores earlier purchases through the subscriptions repository on the network dispatcher, and
 * returns the repository's transaction info unchanged.
 */
package io.invideo.shared.features.subscription.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.data.PurchaseTransactionInfo

class RestorePurchasesUseCase(
    appDispatcher: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionRepository: ISubscriptionsRepository
) : SuspendUseCase<Unit, PurchaseTransactionInfo>(
    appDispatcher.network,
    crashReporter
) {
    override suspend fun execute(parameter: Unit): PurchaseTransactionInfo {
        return subscriptionRepository.restorePurchases().also { response ->
            if (response.errorMessage.isNullOrEmpty()) {
                // Runs only when the restore response has a null or empty error message, so a
                // failed restore leaves the subscribed flag untouched.
                subscriptionRepository.markSubscribed(true)
            }
        }
    }
}
