/*
 * Both tests open a one-photo project with EditorUnderTest, drive a canvas tool with its finger
 * helpers, then poll the stored timeline, since each change reaches storage some time after the
 * tap. The ratio test compares the saved canvas width and height. The background test compares the
 * base layer's blur intensity before and after a drag, then checks its single shader's tag, colour
 * uniform and fragment source.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx

import androidx.recyclerview.widget.RecyclerView
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.drag
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tapRow
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.BackgroundMenuFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.blur.BlurFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color.BGColorFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.formatmenu.FormatMenuFragment
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.graphics.rendernode.Shader
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Canvas job: the aspect ratio picked on the editor's format screen resizes the saved canvas; the
 * blur dragged, then a colour picked, on the editor's background panel is saved as the canvas background.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class FormatMenuFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aRatioPickedFromTheFormatToolResizesTheSavedCanvas() {
        val editor = EditorUnderTest(photos = 1)
        editor.tapTool("Format")
        val options = editor.shown<FormatMenuFragment>().requireView().findViewById<RecyclerView>(R.id.format_options)
        // The ratios come from the editor graphics repository on the disk dispatcher.
        waitUntil { (options.adapter?.itemCount ?: 0) > 0 }

        // tapRow waits until a row reading 1:1 is laid out, then taps its middle.
        tapRow(options, R.id.txt_ratio, "1:1")

        // Only squareness is required; for example, 1080x1080 passes, and the exact size is left
        // open.
        waitUntil { editor.saved().canvasSizeInfo.currentSize.let { it.width == it.height } }
    }

    @Test
    fun aBackgroundBlurThenColourPickedFromTheEditorIsSaved() {
        LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val editor = EditorUnderTest(photos = 1)
        // Re-reads storage on every call; the !! fails the test if the saved timeline has no base
        // layer.
        fun canvas() = editor.saved().getBaseLayerOrNull()!!.backingNode

        // The tool bar's Canvas tool opens on the blur; a drag of its ruler to the left blurs more.
        editor.tapTool("Canvas")
        val menu = editor.shown<BackgroundMenuFragment>()
        // A missing intensity counts as 0, so there is a baseline even before any blur is saved.
        val blur = canvas().bgIntensity ?: 0
        // dx = -40f moves the finger 40 px to the left in ten moves of 100 ms each.
        drag(editor.shown<BlurFragment>().requireView().findViewById(R.id.horizontal_scroll_view), dx = -40f)
        // Any value above the starting one passes; no exact intensity is required.
        waitUntil { (canvas().bgIntensity ?: 0) > blur }

        // The panel's Color entry, a strip, a shade.
        tapRow(menu.requireView().findViewById(R.id.background_menu), R.id.edit_tool_name, "Color")
        editor.pickFirstShadeOfSecondStrip<BGColorFragment>()

        fun background() = canvas().shaders
        waitUntil { background().isNotEmpty() }
        // The first shade of the second strip (green, #C8E6C9), drawn by the app's colour shader.
        val shader = background().single()
        assertEquals("green-1", shader.tags["element_id"])
        // The uniform's channels are the shade's 0–255 values scaled to 0–1; for example, 200/255
        // ≈ 0.784, and alpha is 1.
        assertEquals(listOf(Shader.Uniform("color", Shader.Value.FloatValue.Float4(200 / 255f, 230 / 255f, 201 / 255f, 1f))), shader.uniforms)
        // The saved node's shader file must match the app's asset text exactly, read from the
        // module's source tree.
        assertEquals(File("src/main/assets/shaders/background/background_color.frag").readText(), File(shader.filePathLocal).readText())
    }
}
