/*
 * Drives the timeline editor through EditorUnderTest, opened on a project of two photos, as a user
 * would: it taps views, then waits for the saved project or the screen to change. One test deletes
 * the first clip from the clip panel and checks what is saved. The other presses play and checks
 * that both the time label and the timestamp strip move.
 */
package io.invideo.muses.androidInVideo.feature.timeline

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tapRow
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyFragment
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class TimelinePanelScreenTest {

    @After
    fun tearDown() {
        // Koin's global context outlives each test's application, so it is stopped here to let the
        // next test's app start its own.
        stopKoin()
    }

    @Test
    fun deepLinkOpensTheTimelineAndADeletedClipIsSaved() {
        val editor = EditorUnderTest(photos = 2)
        val clips = editor.timeline.getBaseLayerOrNull()!!.clips
        assertEquals(2, clips.size)

        // a tap on the first clip where the timeline draws it, then the clip panel's Delete
        tap(editor.clipView(clips.first().id))
        val clipPanel = editor.shown<MediaLevelPropertyFragment>()
        tapRow(clipPanel.requireView().findViewById(R.id.media_level_property_menu), R.id.edit_tool_name, "Delete")

        // The null-safe chain lets the check run while the saved project still has no base layer;
        // it passes once that layer holds one clip.
        waitUntil { editor.saved().getBaseLayerOrNull()?.clips?.size == 1 }
        val saved = editor.saved().getBaseLayerOrNull()!!.clips
        // The one clip left is the original second clip, which shows that the first one was
        // removed.
        assertEquals(clips.last().id, saved.single().id)
    }

    @Test
    fun playMovesThePlayheadAndTheTimeLabel() {
        val editor = EditorUnderTest(photos = 2)
        val view = editor.panel.requireView()
        val time = view.findViewById<TextView>(R.id.seeker_time)
        val timestamps = view.findViewById<RecyclerView>(R.id.timeline_rv)
        assertEquals("00:00.0", time.text.toString())

        // the preview plays on its frames: a second in, the time strip has moved under the seeker
        tap(view.findViewById(R.id.playButton))
        // Plain string order works because the label is fixed-width: "00:01.2" sorts after
        // "00:01", and "00:00.9" sorts before it.
        waitUntil { time.text.toString() >= "00:01" }
        assertTrue(timestamps.computeHorizontalScrollOffset() > 0)
    }
}
