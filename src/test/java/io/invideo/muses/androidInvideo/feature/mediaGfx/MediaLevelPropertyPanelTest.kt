package io.invideo.muses.androidInvideo.feature.mediaGfx

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.find
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tapRow
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.FiltersFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnFragment
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.abs

/**
 * Clip tools job: tapping a clip on the timeline opens the clip panel through the editor's deep
 * link; its Turn tool rotates the clip and its Filter tool grades it at the strength dragged on its
 * ruler, in the timeline the editor saves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class MediaLevelPropertyPanelTest {

    @Before
    fun setUp() {
        LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun turnAndFilterFromTheClipPanelReachTheSavedClip() {
        val editor = EditorUnderTest(photos = 1)
        val clip = editor.timeline.getBaseLayerOrNull()!!.clips.single()

        // a tap on the clip where the timeline draws it opens its clip panel
        editor.touch(editor.clipView(clip.id))
        val clipPanel = editor.shown<MediaLevelPropertyFragment>()
        tapRow(clipPanel.requireView().findViewById(R.id.media_level_property_menu), R.id.edit_tool_name, "Turn")
        val turn = waitFor { find(clipPanel.childFragmentManager, TurnFragment::class.java)?.takeIf { it.view != null } }
        tapRow(turn.requireView().findViewById(R.id.turn_rv), R.id.turn_name, "Turn right")

        fun saved() = editor.saved().getBaseLayerOrNull()!!.clips.single().renderNode as VisualNode
        waitFor { saved().takeIf { it.properties.rotation.radians != 0.0 } }
        assertEquals(Math.PI / 2, saved().properties.rotation.radians, 0.001)

        // the Filter tool lists the server's filters; a tap downloads the LUT and grades the clip
        tapRow(clipPanel.requireView().findViewById(R.id.media_level_property_menu), R.id.edit_tool_name, "Filter")
        val filters = waitFor {
            find(clipPanel.childFragmentManager, FiltersFragment::class.java)
                ?.takeIf { it.view?.findViewById<RecyclerView>(R.id.content)?.adapter?.itemCount ?: 0 > 1 }
        }
        tapRow(filters.requireView().findViewById(R.id.content), R.id.txt_filter_name, "Sunny", R.id.img_filter)
        val lut = waitFor { saved().shaders.singleOrNull() }
        assertEquals(setOf("lut", "blendRatio"), lut.uniforms.map { it.key }.toSet())

        // a finger dragging the intensity ruler 100 px rightwards (past the touch slop) takes the
        // strength from 100 to 47 on this screen, which the clip's LUT blends at
        val ruler = filters.requireView().findViewById<View>(R.id.intensity_slider).findViewById<View>(R.id.horizontal_scroll_view)
        fun touch(action: Int, x: Float, at: Long) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(0, at, action, x, 10f, 0))
            waitFor { Unit }
        }
        touch(MotionEvent.ACTION_DOWN, 100f, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 100f + 10 * it, 100L * it) }
        touch(MotionEvent.ACTION_UP, 200f, 3000)
        fun blendRatio() = (saved().shaders.single().uniforms.single { it.key == "blendRatio" }.value as Shader.Value.FloatValue.Float1).f
        waitFor { blendRatio().takeIf { abs(it - 0.47f) < 0.001f } }
    }
}
