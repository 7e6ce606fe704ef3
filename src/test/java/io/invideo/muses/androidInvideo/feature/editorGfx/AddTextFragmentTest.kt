/*
 * Drives the text tool on a one-photo editor built by EditorUnderTest, using its finger and
 * polling helpers throughout. Each change is read back from storage through savedTexts, which
 * walks every layer's clips for Text nodes wrapped in visual leaves. Native graphics mode lets the
 * font previews be drawn into real bitmaps, so their pixels can be compared. The test ends by
 * leaving the font screen with a back key and reopening the text for editing.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.soywiz.korim.color.RGBA
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.drawnAt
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
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Text job: from the editor's Text tool, an empty field confirms nothing; the typed text, coloured
 * on its text tools panel and given a searched font, is saved with that colour and font, and is edited in that font.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // fonts and previews are read for real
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
        // After the empty confirm, the add-text fragment must still be visible.
        assertEquals(true, addText.isVisible)
        addText.requireView().findViewById<EditText>(R.id.txt_field).setText("Hello timeline")
        tap(tick)
        // The new text is selected and its tools open: Color, a strip, a shade.
        val tools = editor.shown<TextEditToolsFragment>().requireView().findViewById<RecyclerView>(R.id.text_edit_tools)
        tapRow(tools, R.id.edit_tool_name, "Color")
        editor.pickFirstShadeOfSecondStrip<TextColorFragment>()

        // Each call re-reads storage, so polling sees the latest save. Clips whose render node is
        // not a visual leaf holding a Text node are skipped.
        fun savedTexts() = editor.saved()
            .layers.flatMap { it.clips }.mapNotNull { (it.renderNode as? VisualNode.Leaf<*>)?.node as? Node.Text }
        // The first shade of the second strip (green, #C8E6C9).
        waitUntil { savedTexts().singleOrNull()?.color == RGBA(200, 230, 201, 255) }
        assertEquals("Hello timeline", savedTexts().single().text)

        // Then Font: each of the sheet's five rows shows its font's own preview; "lora" is searched and picked.
        tapRow(tools, R.id.edit_tool_name, "Font")
        val fonts = editor.shown<FontScreenFragment>().requireView()
        val all = fonts.findViewById<RecyclerView>(R.id.recycler_view_fonts)
        fun previews() = all.children.map { it.findViewById<ImageView>(R.id.img_font) }.toList()
        // A row can exist before its preview bitmap does, so the wait covers both the row count
        // and every drawable.
        waitUntil { all.childCount == 5 && previews().all { it.drawable is BitmapDrawable } }
        // drawnAt fails if any preview is hidden, has no size, or lies off screen.
        previews().forEach { drawnAt(it) }
        // Drawn as the row shows them, the five previews have five colours.
        val drawn = previews().map { preview ->
            Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888).also { preview.draw(Canvas(it)) }
                .getPixel(preview.height / 2, preview.height / 2)
        }
        // Five distinct sampled colours, so two rows showing the same picture would fail here.
        assertEquals(5, drawn.toSet().size)
        // The set comparison ignores row order; contentDescription carries each row's font name.
        assertEquals(setOf("Lora", "Merriweather", "Roboto", "Open Sans", "Pacifico"), previews().map { "${it.contentDescription}" }.toSet())
        fonts.findViewById<EditText>(R.id.edit_search).setText("lora")
        val found = fonts.findViewById<RecyclerView>(R.id.recycler_view_search_fonts)
        // The lowercase query must narrow the search list to exactly one result.
        waitUntil { found.adapter?.itemCount == 1 }
        tap(waitFor { found.getChildAt(0) })
        val lora = File("stubs/localserver/files/fonts/lora.ttf").readBytes()
        // The saved font path must hold bytes identical to the server's lora.ttf, so a file that
        // only has the right name does not pass.
        waitUntil { File(savedTexts().single().fontProperties.fontPath.value).readBytes().contentEquals(lora) }

        // Back on the text tools, Edit shows the text in the picked font, not the default one.
        fonts.rootView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        fonts.rootView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // The wait lasts until no FontScreenFragment is left anywhere in the fragment tree, so
        // Edit is tapped on the text tools.
        waitUntil { editor.find<FontScreenFragment>() == null }
        tapRow(tools, R.id.edit_tool_name, "Edit")
        val edited = waitFor { editor.find<AddTextFragment>()?.view?.findViewById<EditText>(R.id.txt_field) }
        // Only checks that the typeface differs from the default, not that it is Lora.
        assertNotEquals(Typeface.DEFAULT, edited.typeface)
    }
}
