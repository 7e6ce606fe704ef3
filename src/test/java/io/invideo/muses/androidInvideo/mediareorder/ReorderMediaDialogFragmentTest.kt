/*
 * Tests the reorder screen, opened by a long press on a base clip in the editor. Dragging the
 * first row past the second saves the new clip order. A sideways swipe must leave the row back in
 * place. Long presses use the system timeout plus 100 ms so they pass the threshold.
 */
package io.invideo.muses.androidInvideo.mediareorder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.drag
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.mediareorder.ui.ReorderMediaDialogFragment
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Reorder job: the base clip dragged on the reorder screen, opened by a long press on it in the
 * editor, is saved at its new place in the timeline.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class ReorderMediaDialogFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun droppingTheFirstClipAfterTheSecondSavesItThere() {
        val editor = EditorUnderTest(photos = 3)
        val clips = editor.timeline.getBaseLayerOrNull()!!.clips
        // A long press on the first base clip where the timeline draws it.
        tap(editor.clipView(clips.first().id), holdMillis = ViewConfiguration.getLongPressTimeout() + 100L)
        val dialog = editor.shown<ReorderMediaDialogFragment>()

        // A long press on the first clip's row there, dragged down past the second row's end.
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.reorder_recycler_view)
        // The wait ensures row 0 is bound before it is dragged.
        val first = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }
        // The row is held long enough to start a drag, then moved down by the second row's height
        // plus 8 px, which carries it past that row.
        drag(first, 0f, list.findViewHolderForAdapterPosition(1)!!.itemView.height + 8f, holdMillis = ViewConfiguration.getLongPressTimeout() + 100L)
        // Moving the first clip after the second gives the order 1, 0, 2.
        val newOrder = listOf(clips[1].id, clips[0].id, clips[2].id)
        waitUntil { editor.saved().getBaseLayerOrNull()!!.clips.map { it.id } == newOrder }
    }

    @Test
    fun aSidewaysSwipeOnARowLeavesItInItsPlace() {
        val editor = EditorUnderTest(photos = 3)
        val clips = editor.timeline.getBaseLayerOrNull()!!.clips
        tap(editor.clipView(clips.first().id), holdMillis = ViewConfiguration.getLongPressTimeout() + 100L)
        val dialog = editor.shown<ReorderMediaDialogFragment>()

        // A finger put on the first row and moved sideways past half the list's width, with no long press.
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.reorder_recycler_view)
        val first = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }
        // The swipe covers 0.6 of the list's width, past the halfway mark, with no long press
        // first.
        drag(first, list.width * 0.6f)
        // frames drawn while the row settles: the list's touch helper moves rows as it draws
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            list.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        }

        // A translationX of exactly 0 means the row is back at its resting place.
        assertEquals("the swiped row is left moved out of the list", 0f, first.translationX, 0f)
    }
}
