package io.invideo.muses.androidInvideo.sticker

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.sticker.ui.stickerscreen.StickerPanelFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sticker job, the sticker tools: Duplicate on the sticker panel asks the timeline to duplicate
 * the selected sticker; Split is disabled when the panel opens with split not allowed.
 */
@RunWith(RobolectricTestRunner::class)
class StickerPanelFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun duplicateIsRequestedAndSplitIsOffWhereTheSeekerCannotSplit() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val requests = mutableListOf<String?>()
        activity.supportFragmentManager.setFragmentResultListener("timelineActionRequestKey", activity) { _, bundle ->
            requests += bundle.getString("timelineActionPropertyKey")
        }
        // As the editor graph's stickerPanelScreen link opens it where the seeker cannot split.
        val panel = StickerPanelFragment().apply { arguments = bundleOf("splitEnable" to false) }
        panel.show(activity.supportFragmentManager, "stickerPanel")
        shadowOf(Looper.getMainLooper()).idle()
        val menu = panel.requireView().findViewById<RecyclerView>(R.id.sticker_level_property_menu)
        menu.measure(
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        )
        menu.layout(0, 0, 4000, 300)
        fun tool(name: String) = menu.children.first { it.findViewById<TextView>(R.id.edit_tool_name).text == name }

        tool("Split").performClick()
        tool("Duplicate").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, tool("Split").isClickable)
        // Every tool first tells the timeline an edit starts, then sends its own request.
        assertEquals(listOf("timelineEditRequestKey", "duplicateRequest"), requests)
    }
}
