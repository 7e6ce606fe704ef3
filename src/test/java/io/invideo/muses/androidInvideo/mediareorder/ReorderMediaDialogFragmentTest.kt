package io.invideo.muses.androidInvideo.mediareorder

import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.mediareorder.ui.ReorderMediaDialogFragment
import io.invideo.muses.androidInvideo.mediareorder.util.DragRearrangeDeleteCallback
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
    fun droppingTheFirstClipLastSavesItLast() {
        val editor = EditorUnderTest(photos = 3)
        val clips = editor.timeline.getBaseLayerOrNull()!!.clips
        // A long press on the first base clip where the timeline draws it.
        editor.touch(editor.clipView(clips.first().id), holdMillis = ViewConfiguration.getLongPressTimeout() + 100L)
        val dialog = editor.shown<ReorderMediaDialogFragment>()

        val list = dialog.requireView().findViewById<RecyclerView>(R.id.reorder_recycler_view)
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)
        )
        list.layout(0, 0, 1080, list.measuredHeight)
        // What the drag helper reports for a long-press drag of the first clip to the end.
        val callback = list.adapter as DragRearrangeDeleteCallback.Callback
        val dragged = list.findViewHolderForAdapterPosition(0)!!
        callback.onRowSelected(dragged)
        callback.onRowMoved(0, 1)
        callback.onRowMoved(1, 2)
        callback.onRowClear(dragged)
        val newOrder = listOf(clips[1].id, clips[2].id, clips[0].id)
        waitUntil { editor.saved().getBaseLayerOrNull()!!.clips.map { it.id } == newOrder }
    }
}
