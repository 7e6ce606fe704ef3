/*
 * Declares the share group of settings menu entries: three constants for rating, sharing and
 * feedback, each pairing a title string with an icon.
 */
package io.invideo.muses.androidInvideo.settings.ui.setting.model

import io.invideo.muses.androidInvideo.settings.R

enum class ShareMenuProperty(override val title: Int, override val icon: Int) : SettingMenuProperty {
    RateUs(
        title = R.string.rate_us_store,
        icon = R.drawable.ic_rate
    ),
    Share(
        title = R.string.share_invideo,
        icon = R.drawable.ic_share
    ),
    Feedback(
        title = R.string.send_feedback,
        icon = R.drawable.ic_send
    )
}
