/*
 * Classifies the install once. The first manage() call made while the stored state is NOT_SET
 * checks the launch flag in App's projectSp preferences. It records FROM_OLD_VARIANT if the flag
 * was already true and NEW_INSTALL otherwise, then sets the flag, so later calls do nothing.
 */
package com.torrozo.videoeditor.util

import com.torrozo.videoeditor.App

object UserUpgradeStatusManager {

    const val IS_EXITING_USER = "k_launch_app_user_defaults"
    private const val kUserUpgradeState = "k_user_upgrade_state"

    fun manage() {
        val projectSp = App.get().projectSp
        if (userUpgradeState == UserUpgradeFromOldVariantStatus.NOT_SET) {
            val status = if (projectSp.getBoolean(IS_EXITING_USER, false))
                UserUpgradeFromOldVariantStatus.FROM_OLD_VARIANT
            else
                UserUpgradeFromOldVariantStatus.NEW_INSTALL
            projectSp.edit().putInt(kUserUpgradeState, status.ordinal).apply()
            projectSp.edit().putBoolean(IS_EXITING_USER, true).apply()
        }
    }

    val userUpgradeState:UserUpgradeFromOldVariantStatus
        get() {
            // An absent key falls back to NOT_SET's ordinal.
            return UserUpgradeFromOldVariantStatus.values().get(
                App.get().projectSp.getInt(kUserUpgradeState, UserUpgradeFromOldVariantStatus.NOT_SET.ordinal)
            )
        }
}
