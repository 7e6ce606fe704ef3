/*
 * Declares the policy group of settings menu entries: two constants, each pairing a title string
 * resource with a drawable icon.
 */
package io.invideo.muses.androidInvideo.settings.ui.setting.model

import io.invideo.muses.androidInvideo.settings.R

enum class PolicyMenuProperty(override val title: Int, override val icon: Int):
    SettingMenuProperty {
    PrivacyPolicy(title = R.string.privacy_policy, icon = R.drawable.ic_policy),
    TermsAndCondition(title = R.string.terms_use, icon = R.drawable.ic_terms)
}
