/*
 * Checks the hidden test menu behind the home screen's logo: seven taps open a selection screen,
 * each of its buttons opens a test screen, and back returns to the menu. Both tests start
 * HomeActivity and look fragments up through its support fragment manager. The second test also
 * takes the activity through stop and restart, to check that the playback test screen's preview
 * keeps its rendered content.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.find
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.R
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class DebugScreensTest {

    @After
    fun tearDown() {
        // Stopping Koin's global context lets the next test's application start it afresh.
        stopKoin()
    }

    @Test
    fun sevenTapsOnTheHomeLogoOpenTheTestMenuAndEachButtonItsScreen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent("filmrapp.home.open")).setup().get()
        // The logo may not be in place right after setup, so the test waits for it before tapping.
        waitUntil { home.findViewById<View>(R.id.image_view) != null }
        val logo = home.findViewById<View>(R.id.image_view)
        repeat(7) { tap(logo) }
        waitUntil { find<TestSelectionFragment>(home.supportFragmentManager)?.view != null }

        val screens = listOf(
            R.id.filmStripTest to ThumbnailGeneratorTestFragment::class.java,
            R.id.filmStripInegrationTest to ThumbnailIntegrationTestFragment::class.java,
            R.id.playbackTest to PlaybackTestFragment::class.java,
            R.id.exportTest to ExportTestFragment::class.java,
        )
        // Each pass opens one screen and then returns to the menu, so the next button is on screen
        // again when it is looked up.
        for ((button, screen) in screens) {
            tap(home.findViewById<View>(button))
            // shown, and where the screen lists the test media folder, the list is in
            waitUntil {
                val shown = find(home.supportFragmentManager, screen)?.view
                // A screen without the spinner passes once it is attached (`?: true`); a screen
                // with the spinner must also have its adapter set.
                shown?.isAttachedToWindow == true &&
                    shown.findViewById<AutoCompleteTextView>(R.id.testSelectionSpinner)?.let { it.adapter != null } ?: true
            }
            home.onBackPressedDispatcher.onBackPressed()
            // The test waits both for the screen to be gone and for the menu button to be back, so
            // that the next tap lands on a live view.
            waitUntil { find(home.supportFragmentManager, screen) == null && home.findViewById<View>(button) != null }
        }
        assertNotNull(find<TestSelectionFragment>(home.supportFragmentManager))
    }

    @Test
    fun thePlaybackTestScreenKeepsItsPreviewWhenTheAppIsStoppedAndComesBack() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent("filmrapp.home.open")).setup()
        val home = controller.get()
        waitUntil { home.findViewById<View>(R.id.image_view) != null }
        val logo = home.findViewById<View>(R.id.image_view)
        repeat(7) { tap(logo) }
        waitUntil { find<TestSelectionFragment>(home.supportFragmentManager)?.view != null }
        tap(home.findViewById<View>(R.id.playbackTest))
        // the preview's surface, once the screen has loaded its renderer into it
        val preview = waitFor {
            // takeIf yields null until the glView has a child, so the preview counts as found only
            // once the renderer is inside it.
            find<PlaybackTestFragment>(home.supportFragmentManager)?.view?.findViewById<ViewGroup>(R.id.glView)?.takeIf { it.childCount > 0 }
        }

        // Pause and stop, then restart and resume, mimic the app going to the background and
        // coming back.
        controller.pause().stop()
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The check runs on the view group found before the stop, so it fails if that group was
        // emptied on the way back.
        assertTrue("the preview lost its surface after the app came back", preview.childCount > 0)
    }
}
