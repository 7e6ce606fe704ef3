/*
 * Source of the flow-based settings that hold subscription flags.
 */
package io.invideo.shared.libs.session

import com.russhwolf.settings.coroutines.FlowSettings

interface SubscriptionSettingsProvider {
    val subscriptionSettings: FlowSettings
}
