package io.invideo.muses.androidInvideo.sticker

import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.laidOut
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.row
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.sticker.ui.stickerscreen.StickerFragment
import io.invideo.muses.androidInvideo.sticker.ui.stickerscreen.StickerPanelFragment
import io.invideo.shared.feature.sticker.domain.data.StickerInfo
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sticker job: a sticker found on the editor's sticker screen is added to the saved timeline.
 * The sticker tools: Duplicate on the sticker panel asks the timeline to duplicate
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
        val menu = laidOut(panel.requireView().findViewById(R.id.sticker_level_property_menu), height = 300)
        fun tool(name: String) = row(menu, R.id.edit_tool_name, name)

        tool("Split").performClick()
        tool("Duplicate").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, tool("Split").isClickable)
        // Every tool first tells the timeline an edit starts, then sends its own request.
        assertEquals(listOf("timelineEditRequestKey", "duplicateRequest"), requests)
    }

    @Test
    fun aStickerFoundFromTheEditorIsAddedToTheSavedTimeline() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val editor = EditorUnderTest(photos = 1)

        // What the tool bar's Stickers tool sends.
        editor.openBottomPanel("STICKERS")
        val stickers = editor.shown<StickerFragment>()
        stickers.requireView().findViewById<EditText>(R.id.search_edit).setText("star")
        val list = stickers.requireView().findViewById<RecyclerView>(R.id.sticker_rv)
        waitUntil {
            laidOut(list, 1080, 1500)
            val found = ((list.adapter as ConcatAdapter).adapters.first() as PagingDataAdapter<*, *>).snapshot().items
            list.findViewHolderForAdapterPosition(0) != null && found.map { (it as StickerInfo).title } == listOf("Gold Star")
        }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        fun savedGifs() = editor.saved()
            .layers.flatMap { it.clips }.mapNotNull { ((it.renderNode as? VisualNode.Leaf<*>)?.node as? Node.Gif) }
        waitUntil { savedGifs().isNotEmpty() }
        // The sticker is the GIF of "Gold Star", downloaded to the device.
        val gif = java.io.File(savedGifs().single().path.value)
        assertEquals(java.io.File("stubs/localserver/files/stickers/s-star.gif").readBytes().toList(), gif.readBytes().toList())
        assertEquals(true, server.requests.any { it.path == "/sticker/search" && it.query["q"] == "star" })
    }
}
