/*
 * Supplies Android values for network setup. The user's locales become language tags in preference
 * order, for example ["en-US", "fr-FR"].
 */
package io.invideo.shared.app.di

import androidx.core.os.LocaleListCompat

internal fun getAppKey(): AppKey {
    return AppKey.ANDROID
}

internal fun getLanguageTags(): List<String> {
    val localeList = LocaleListCompat.getDefault()

    return MutableList(localeList.size()) { index ->
        requireNotNull(localeList[index]).toLanguageTag()
    }
}
