/*
 * Decides whether the onboard-session popup should appear by combining the subscription state with
 * the popup's shown flag. The check runs on the disk dispatcher.
 */
package io.invideo.shared.libs.pro.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.pro.data.OnboardSessionPopupDataSource
import io.invideo.shared.libs.session.SubscriptionPreference

class OnboardSessionPopupShowUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val proSessionPopUpDataSource: OnboardSessionPopupDataSource,
    private val subscriptionPreference: SubscriptionPreference
) : SuspendUseCase<Unit, Boolean>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Unit): Boolean {
        // True only when the user is not subscribed and the popup has not been shown. The ||
        // short-circuits, so hasShownProPopup is never read for a subscriber. Example:
        // unsubscribed and not yet shown gives !(false || false) = true.
        return !(subscriptionPreference.isSubscribed() || proSessionPopUpDataSource.hasShownProPopup())
    }
}
