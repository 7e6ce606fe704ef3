/*
 * Decides whether the pro popup should appear, using the subscription state and the flag kept by
 * ProPopupDataSource. The check runs on the disk dispatcher.
 */
package io.invideo.shared.libs.pro.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.pro.data.ProPopupDataSource
import io.invideo.shared.libs.session.SubscriptionPreference

class ProPopupShowUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val proPopupDataSource: ProPopupDataSource,
    private val subscriptionPreference: SubscriptionPreference
) : SuspendUseCase<Unit, Boolean>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Unit): Boolean {
        // Returns true only for a non-subscriber who has not yet seen the popup. A subscriber
        // short-circuits the ||, so ProPopupDataSource is not queried for them.
        return !(subscriptionPreference.isSubscribed() || proPopupDataSource.hasShownProPopup())
    }
}
