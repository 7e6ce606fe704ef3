/*
 * Holds string resource ids for a dialog's title, buttons and optional message, with default
 * resources.
 */
package io.invideo.muses.androidInvideo

import androidx.annotation.StringRes

data class DialogParam(
    @StringRes val title: Int = R.string.default_title,
    @StringRes val positiveActionLabel: Int = R.string.default_positive_action_label,
    @StringRes val negativeActionLabel: Int = R.string.default_negative_action_label,
    @StringRes val message: Int? = null
)
