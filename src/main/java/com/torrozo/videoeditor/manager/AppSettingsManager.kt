/*
 * Reads and writes two screen-state values in the given SharedPreferences. Writes use apply, so
 * they are saved in the background while the getters see the new values at once.
 */
package com.torrozo.videoeditor.manager

import android.content.SharedPreferences
import com.torrozo.videoeditor.util.Const

/**
 * App-wide screen state kept in the app's preferences: the last gallery tab and whether the add-music screen
 * was shown.
 */
class AppSettingsManager(private val sp: SharedPreferences) {

    fun removeLastTabId() {
        // This clears the stored tab, so the next read of the key gets its default.
        sp.edit().remove(Const.AppSp.LAST_TAB_KEY).apply()
    }

    fun isMusicScreenAddScreenShown(): Boolean = sp.getBoolean(MUSIC_ADD_SCREEN_SHOWN, false)

    fun setMusicScreenAddScreenShown(shown: Boolean) {
        sp.edit().putBoolean(MUSIC_ADD_SCREEN_SHOWN, shown).apply()
    }

    companion object {
        private const val MUSIC_ADD_SCREEN_SHOWN = "music_add_screen_shown"
    }
}
