/*
 * Defines the shared title-and-icon shape of settings menu entries and assembles every group into
 * one ordered list.
 */
package io.invideo.muses.androidInvideo.settings.ui.setting.model

sealed interface SettingMenuProperty {

    val title: Int

    val icon: Int

}


/**
 * The subscription entry comes first only when enabled, then account, share, policy and onboard
 * constants in declaration order.
 */
fun getMenuItemList(enableSubscription: Boolean = true): List<SettingMenuProperty> {
    return mutableListOf<SettingMenuProperty>().apply {
        if (enableSubscription) {
            add(SubscriptionMenuProperty())
        }
        addAll(AccountMenuProperty.values())
        addAll(ShareMenuProperty.values())
        addAll(PolicyMenuProperty.values())
        addAll(OnboardMenuProperty.values())
    }
}
