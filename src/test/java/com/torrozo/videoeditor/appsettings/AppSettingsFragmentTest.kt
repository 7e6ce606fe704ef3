/*
 * Drives the old editor's settings screen as a signed-in paying user. It seeds the login and Pro
 * flags and one project, launches the app and opens settings from the project list. It then checks
 * what a signed-in payer sees, logs out, and checks that the flags are cleared and the project
 * list is back.
 */
package com.torrozo.videoeditor.appsettings

import android.content.Context
import android.view.View
import android.widget.TextView
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.fragments.ProjectFragment
import com.torrozo.videoeditor.model.VideoPart
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class AppSettingsFragmentTest {

    @After
    fun tearDown() {
        // Stops the global Koin context so none of it carries over into the next test.
        stopKoin()
    }

    @Test
    fun loggedInUserLogsOutFromTheSettingsAndReturnsToTheFirstScreen() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // commit writes synchronously, so the app already sees a signed-in paying user when it
        // launches.
        prefs.edit().putBoolean("is_log_in", true).putBoolean("is_pro_user", true).commit()
        val dataManager = App.get().dataManager // the settings button is on the project list, shown once a project exists
        dataManager.createNewProjectId()
        // The part is tied to the project just created through getLastProjectId, so
        // createNewProjectId must run first.
        dataManager.createNewPart(VideoPart(0, File(context.filesDir, "clip.mp4"), 720, 1280, 3000, false, dataManager.getLastProjectId()))
        val activity = StartApp.launch("") as SteyActivity

        // tap comes from EditorUnderTest.
        tap(activity.findViewById(R.id.settings_btn))

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is AppSettingsFragment)
        // The sign-up row is hidden for a user who is already signed in.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.signup_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.filmr_pro).visibility) // a payer sees no Pro row
        // Pinned to the exact text shown, so it must change whenever the shown version changes.
        assertEquals("Version 1.89.1", activity.findViewById<TextView>(R.id.app_version_text).text.toString())

        tap(activity.findViewById(R.id.logout))

        // The default is true, so these pass only when logout stored false for both flags.
        assertFalse(prefs.getBoolean("is_log_in", true))
        assertFalse(prefs.getBoolean("is_pro_user", true))
        // Since a project exists, logging out lands on the project list rather than the welcome
        // screen.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is ProjectFragment)
    }
}
