package io.invideo.muses.androidInvideo.feature.editorGfx

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.laidOut
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.row
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.BackgroundMenuFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color.BGColorFragment
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.formatmenu.FormatMenuFragment
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Canvas job: the aspect ratio picked on the format screen reaches the timeline screen as the
 * canvas resize request; a colour picked on the editor's background panel is saved as the canvas
 * background.
 */
@RunWith(RobolectricTestRunner::class)
class FormatMenuFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun pickingSixteenByNineAsksTheTimelineToResizeTheCanvas() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val requests = mutableListOf<Pair<String?, Any?>>()
        activity.supportFragmentManager.setFragmentResultListener("editorGfxRequestKey", activity) { _, bundle ->
            @Suppress("DEPRECATION")
            requests += bundle.getString("editorGfxPropertyKey") to bundle.get("screenFormatBundle")
        }
        // As the editor graph's screenFormatScreen link opens it for a 9:16 canvas.
        val dialog = FormatMenuFragment().apply { arguments = bundleOf("resizeMode" to ResizeMode.NINE_BY_SIXTEEN.name) }
        dialog.show(activity.supportFragmentManager, "format")
        shadowOf(Looper.getMainLooper()).idle()
        val options = dialog.requireView().findViewById<RecyclerView>(R.id.format_options)
        // The ratios come from the editor graphics repository on the disk dispatcher.
        waitUntil { (options.adapter?.itemCount ?: 0) > 0 }

        val sixteenByNine = row(laidOut(options), R.id.txt_ratio, "16:9")
        sixteenByNine.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("screenFormatRequest" to ResizeMode.SIXTEEN_BY_NINE), requests)
    }

    @Test
    fun aBackgroundColourPickedFromTheEditorIsSaved() {
        LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val editor = EditorUnderTest(photos = 1)

        // What the tool bar's Background tool sends; then the panel's Color entry, a strip, a shade.
        editor.openBottomPanel("BACKGROUND")
        val menu = editor.shown<BackgroundMenuFragment>()
        laidOut(menu.requireView().findViewById(R.id.background_menu)).getChildAt(0).performClick()
        editor.pickFirstShadeOfSecondStrip<BGColorFragment>()

        fun background() = editor.saved().getBaseLayerOrNull()!!.backingNode.shaders
        waitUntil { background().isNotEmpty() }
        // The first shade of the second strip (green, #C8E6C9), drawn by the app's colour shader.
        val shader = background().single()
        assertEquals("green-1", shader.tags["element_id"])
        assertEquals(listOf(Shader.Uniform("color", Shader.Value.FloatValue.Float4(200 / 255f, 230 / 255f, 201 / 255f, 1f))), shader.uniforms)
        assertEquals(File("src/main/assets/shaders/background/background_color.frag").readText(), File(shader.filePathLocal).readText())
    }
}
