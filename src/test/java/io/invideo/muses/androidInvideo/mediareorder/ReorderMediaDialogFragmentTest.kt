package io.invideo.muses.androidInvideo.mediareorder

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.mediareorder.ui.ReorderMediaDialogFragment
import io.invideo.muses.androidInvideo.mediareorder.util.DragRearrangeDeleteCallback
import io.invideo.shared.libs.timelineinteraction.data.ReorderMedia
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Reorder job: the base clips dragged into a new order reach the timeline screen as a reorder
 * request naming the moved clip and its new index.
 */
@RunWith(RobolectricTestRunner::class)
class ReorderMediaDialogFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun droppingTheFirstClipLastRequestsItsMoveToTheLastIndex() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val requests = mutableListOf<Pair<String?, Int>>()
        activity.supportFragmentManager.setFragmentResultListener("timelineActionRequestKey", activity) { _, bundle ->
            requests += bundle.getString("mediaId") to bundle.getInt("mediaIndexPosition")
        }
        val clips = listOf(
            ReorderMedia("clip-a", "/sdcard/a.mp4", 0, 3_000),
            ReorderMedia("clip-b", "/sdcard/b.mp4", 0, 2_000),
            ReorderMedia("clip-c", "/sdcard/c.mp4", 500, 4_000),
        )
        // The arguments the editor graph's mediaReorderScreen link carries.
        val dialog = ReorderMediaDialogFragment().apply {
            arguments = bundleOf(
                "media" to Json.encodeToString(ListSerializer(ReorderMedia.serializer()), clips),
                "position" to 0
            )
        }
        dialog.show(activity.supportFragmentManager, "reorder")
        shadowOf(Looper.getMainLooper()).idle()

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
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("clip-a" to 2), requests)
    }
}
