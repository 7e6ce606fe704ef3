/*
 * Declares the onboard group of settings menu entries, whose one entry pairs the log-out title
 * with an icon.
 */
package io.invideo.muses.androidInvideo.settings.ui.setting.model

import io.invideo.muses.androidInvideo.settings.R

enum class OnboardMenuProperty(override val title: Int, override val icon: Int) :
    SettingMenuProperty {
    LogOut(
        title = R.string.log_out,
        icon = R.drawable.ic_exist
    )
}
