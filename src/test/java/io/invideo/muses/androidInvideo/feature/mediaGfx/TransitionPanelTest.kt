/*
 * Tests the transition panel between clips on a phone-sized Robolectric screen. The editor starts
 * with three photos. The test then picks a transition, lengthens it, applies it to every gap, and
 * finally removes it from the selected gap. Each step is checked against editor.saved(), where a
 * transition is stored on the clip before its gap. A sandbox server started in setUp supplies the
 * transition list and shaders.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.drag
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tapRow
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition.TransitionPanelFragment
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import kotlin.time.Duration.Companion.seconds

/**
 * Transitions between clips: the editor opens the transition panel for the gap after a clip, the
 * picked transition and its duration land in the saved timeline, and "apply to all" gives every
 * gap the same one; "None" removes it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class TransitionPanelTest {

    @Before
    fun setUp() {
        // The server's address is published before the editor is built, so the editor is created
        // with it already set.
        LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aPickedTransitionAndApplyToAllAreSavedInTheTimeline() {
        // Three photos give two gaps between clips.
        val editor = EditorUnderTest(photos = 3)
        val clips = editor.timeline.getBaseLayerOrNull()!!.clips
        // A tap on the transition mark between the first two clips, drawn at the second clip's start.
        tap(editor.clipView(clips[1].id).findViewById(R.id.transitionButton))
        val transitionPanel = waitFor { editor.find<TransitionPanelFragment>() }
        val transitions = transitionPanel.requireView().findViewById<RecyclerView>(R.id.transitions)
        // The wait ensures the transition list has rows before a row is tapped.
        waitFor { (transitions.adapter?.itemCount ?: 0).takeIf { it > 0 } }

        tapRow(transitions, R.id.txt_transition_name, "Fade")
        // The free transition's shader comes from the server, then the panel sends it.
        val saved = waitFor {
            // The wait ends once the first clip carries a transition, because the gap after a clip
            // is stored on that clip.
            editor.saved().getBaseLayerOrNull()!!.clips.takeIf { saved -> saved.first().transition != null }
        }
        // Only the first clip gets the default 1 s. The last clip has no gap after it, so it stays
        // null throughout.
        assertEquals(listOf(1.seconds, null, null), saved.map { it.transition?.duration })

        // A finger drags the duration ruler to the left: the transition gets longer.
        drag(transitionPanel.requireView().findViewById(R.id.horizontal_scroll_view), dx = -40f)
        // The wait is only for some duration longer than 1 s. The exact new value is read later as
        // longer.
        waitFor { editor.saved().getBaseLayerOrNull()!!.clips.first().transition?.duration?.takeIf { it > 1.seconds } }

        tap(transitionPanel.requireView().findViewById(R.id.apply_btn))
        // Apply-to-all asks for confirmation, and the test taps the positive button of the latest
        // dialog.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // The wait ends when the second clip also has a transition, meaning the apply-to-all was
        // saved.
        val all = waitFor {
            editor.saved().getBaseLayerOrNull()!!.clips.takeIf { saved -> saved[1].transition != null }
        }
        val longer = all.first().transition!!.duration
        // Both gaps now share the lengthened duration, while the last clip still has none.
        assertEquals(listOf(longer, longer, null), all.map { it.transition?.duration })

        // "None" takes the transition off the selected gap only.
        tapRow(transitions, R.id.txt_transition_name, "None")
        val removed = waitFor {
            editor.saved().getBaseLayerOrNull()!!.clips.takeIf { saved -> saved.first().transition == null }
        }
        // The panel still has the first gap selected, so only that clip loses its transition and
        // the second keeps longer.
        assertEquals(listOf(null, longer, null), removed.map { it.transition?.duration })
    }
}
