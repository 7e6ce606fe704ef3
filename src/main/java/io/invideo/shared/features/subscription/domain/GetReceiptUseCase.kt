/*
 * Reads the stored receipt through the repository on the disk dispatcher. Unlike
 * FetchOrRefreshReceiptUseCase, it never fetches anything over the network.
 */
package io.invideo.shared.features.subscription.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class GetReceiptUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionRepository: ISubscriptionsRepository
) : SuspendUseCase<Unit, String>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {
    override suspend fun execute(parameter: Unit): String {
        // A null receipt turns into an IllegalStateException from error(), so a successful execute
        // always yields a non-null string.
        return subscriptionRepository.getReceipt() ?: error("Receipt not present")
    }
}
