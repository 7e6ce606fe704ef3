/*
 * Checks where SteyActivity leads on start. With nothing stored, the launcher opens the old
 * editor's welcome screen and records an editor choice in the app's shared preferences. With the
 * new editor already chosen, it starts onboarding with the user state and finishes itself.
 */
package com.torrozo.videoeditor.activity

import android.content.Context
import android.os.Looper
import android.view.View
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.fragments.WelcomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SteyActivityTest {

    @After
    fun tearDown() {
        // Stops the global Koin context so none of it carries over into the next test.
        stopKoin()
    }

    @Test
    fun launcherOpensTheOldEditorsFirstScreen() {
        // The cast fails if the launcher resolves to another activity.
        val activity = StartApp.launch("") as SteyActivity

        // The screen is whichever fragment fills the fragment_content container.
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragment_content)
        assertTrue(screen is WelcomeFragment)
        // The record button is part of the welcome screen.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_record).visibility)
        // Compares against the app's own string resource, so translations or wording changes do
        // not break the test.
        assertTrue(StartApp.visibleTexts(activity.window.decorView).contains(activity.getString(R.string.welcome_gallery)))
        // These flags live in the shared preferences file named after the package.
        val prefs = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("EDITOR_CHOICE_COMPLETED", false)) // decided from the remote config defaults
        // The default is true, so this passes only if a false value was actually stored.
        assertFalse(prefs.getBoolean("SHOW_NEW_EDITOR", true))
    }

    @Test
    fun newEditorChoiceStartsTheOnboardingWithTheUserState() {
        val context = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the activity built below already reads these three
        // flags.
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit()
            .putBoolean("EDITOR_CHOICE_COMPLETED", true).putBoolean("SHOW_NEW_EDITOR", true)
            .putBoolean("k_launch_app_user_defaults", true).commit()

        val activity = Robolectric.buildActivity(SteyActivity::class.java).setup().get()
        // Runs the work posted during start-up, which is where the next activity gets started.
        shadowOf(Looper.getMainLooper()).idle()

        // Null if nothing was started; the !! below then fails.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("io.invideo.muses.androidInvideo.onboarding.OnboardingActivity", started.component!!.className)
        // The -1 default tells a missing extra apart from the expected value of 1.
        assertEquals(1, started.getIntExtra("user_app_state", -1)) // FROM_OLD_VARIANT: an earlier launch set the flag
        // The activity hands over to onboarding and does not stay behind it.
        assertTrue(activity.isFinishing)
    }
}
