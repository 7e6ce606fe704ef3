package io.invideo.muses.androidInvideo.feature.editorGfx

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.soywiz.korim.color.RGBA
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tapRow
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.TextEditToolsFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.addtextscreen.AddTextFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.color.TextColorFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font.FontScreenFragment
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Text job: from the editor's Text tool, an empty field confirms nothing; the typed text, coloured
 * on its text tools panel and given a searched font, is saved with that colour and font.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class AddTextFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun textAddedAndColouredFromTheEditorIsSaved() {
        LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val editor = EditorUnderTest(photos = 1)

        // The tool bar's Text tool; an empty field confirms nothing, then the text is typed and confirmed.
        editor.tapTool("Text")
        val addText = editor.shown<AddTextFragment>()
        val tick = addText.requireView().findViewById<View>(R.id.img_tick)
        tap(tick)
        assertEquals(true, addText.isVisible)
        addText.requireView().findViewById<EditText>(R.id.txt_field).setText("Hello timeline")
        tap(tick)
        // The new text is selected and its tools open: Color, a strip, a shade.
        val tools = editor.shown<TextEditToolsFragment>().requireView().findViewById<RecyclerView>(R.id.text_edit_tools)
        tapRow(tools, R.id.edit_tool_name, "Color")
        editor.pickFirstShadeOfSecondStrip<TextColorFragment>()

        fun savedTexts() = editor.saved()
            .layers.flatMap { it.clips }.mapNotNull { (it.renderNode as? VisualNode.Leaf<*>)?.node as? Node.Text }
        // The first shade of the second strip (green, #C8E6C9).
        waitUntil { savedTexts().singleOrNull()?.color == RGBA(200, 230, 201, 255) }
        assertEquals("Hello timeline", savedTexts().single().text)

        // Then Font: "lora" searched and picked.
        tapRow(tools, R.id.edit_tool_name, "Font")
        val fonts = editor.shown<FontScreenFragment>().requireView()
        fonts.findViewById<EditText>(R.id.edit_search).setText("lora")
        val found = fonts.findViewById<RecyclerView>(R.id.recycler_view_search_fonts)
        waitUntil { found.adapter?.itemCount == 1 }
        tap(waitFor { found.getChildAt(0) })
        val lora = File("stubs/localserver/files/fonts/lora.ttf").readBytes()
        waitUntil { File(savedTexts().single().fontProperties.fontPath.value).readBytes().contentEquals(lora) }
    }
}
