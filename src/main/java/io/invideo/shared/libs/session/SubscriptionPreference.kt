/*
 * Stores two boolean flags, subscribed and IAP-linked, in the provider's subscription settings.
 * Either flag reads as false until it is written, and the subscribed flag can also be observed as
 * a Flow.
 */
package io.invideo.shared.libs.session

import com.russhwolf.settings.coroutines.FlowSettings
import io.invideo.shared.libs.prefs.PrefKey
import kotlinx.coroutines.flow.Flow

class SubscriptionPreference private constructor(
    private val settings: FlowSettings
) {

    /**
     * The settings are taken from the provider once, at construction.
     */
    constructor(provider: SubscriptionSettingsProvider) : this(
        settings = provider.subscriptionSettings
    )

    suspend fun isSubscribed(): Boolean =
        settings.getBoolean(Keys.IS_SUBSCRIBED.key, false)

    suspend fun markSubscribed(isSubscribed: Boolean) {
        settings.putBoolean(Keys.IS_SUBSCRIBED.key, isSubscribed)
    }

    suspend fun setIsIapLinked(isIapLinked: Boolean) {
        settings.putBoolean(Keys.IS_IAP_LINKED.key, isIapLinked)
    }

    suspend fun isIapLinked(): Boolean {
        return settings.getBoolean(Keys.IS_IAP_LINKED.key, false)
    }

    /**
     * Each read builds a new flow that emits the stored value, false if unset, and then later
     * changes made by markSubscribed.
     */
    val subscriptionFlow: Flow<Boolean>
        get() = settings.getBooleanFlow(Keys.IS_SUBSCRIBED.key, false)

    private enum class Keys(override val key: String) : PrefKey {
        IS_SUBSCRIBED("is_subscribed"), IS_IAP_LINKED("is_iap_linked")
    }
}
