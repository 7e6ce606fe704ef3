/*
 * Checks the first-run welcome screen. The tutorial overlay is visible on the first launch, and
 * the flag recording that it was shown is already stored. Tapping record leads to a permission
 * request that includes the camera, and a second launch on the same app data hides the tutorial.
 */
package com.torrozo.videoeditor.fragments

import android.Manifest
import android.os.Looper
import android.view.View
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class WelcomeFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun tutorialShowsOnceAndRecordAsksForTheCameraPermissions() {
        val activity = StartApp.launch("") as SteyActivity
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.welcome_tutorial).visibility)
        // The flag is set as soon as the tutorial appears, before anything on it is dismissed.
        assertTrue(App.get().tutorialsSPManager.isWelcomeTutorialShown)

        tap(activity.findViewById(R.id.btn_record))
        val request = shadowOf(activity).lastRequestedPermission
        // The record button's request is expected to use request code 0.
        assertEquals(0, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))

        val again = StartApp.launch("") as SteyActivity
        // The second launch is idled so any visibility change posted to the main looper has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, again.findViewById<View>(R.id.welcome_tutorial).visibility)
    }
}
