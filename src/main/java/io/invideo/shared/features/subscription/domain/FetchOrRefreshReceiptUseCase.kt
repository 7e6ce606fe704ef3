/*
 * Parameterless use case that runs the repository's fetchOrRefreshReceipt on the network
 * dispatcher and returns the receipt string. Crash reporting is handed to the SuspendUseCase base
 * class.
 */
package io.invideo.shared.features.subscription.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class FetchOrRefreshReceiptUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val subscriptionRepository: ISubscriptionsRepository
) : SuspendUseCase<Unit, String>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {
    override suspend fun execute(parameter: Unit): String {
        return subscriptionRepository.fetchOrRefreshReceipt()
    }
}
