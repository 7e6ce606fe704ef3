/*
 * Declares the account group of settings menu entries, each pairing a title string resource with
 * an icon.
 */
package io.invideo.muses.androidInvideo.settings.ui.setting.model

import io.invideo.muses.androidInvideo.settings.R

enum class AccountMenuProperty(override val title: Int, override val icon: Int) :
    SettingMenuProperty {
    Instagram(
        title = R.string.instagram,
        icon = R.drawable.avd_instagram
    )
}
