/*
 * Holds the subscription menu entry as a data class, with default resources plus an optional plan
 * title and a subscribed flag.
 */
package io.invideo.muses.androidInvideo.settings.ui.setting.model

import io.invideo.muses.androidInvideo.settings.R

data class SubscriptionMenuProperty(
    override val title: Int = R.string.subscription,
    override val icon: Int = R.drawable.ic_pro_icon,
    val subscriptionPlanTitle: String? = null,
    val isSubscribed: Boolean = false
) : SettingMenuProperty
