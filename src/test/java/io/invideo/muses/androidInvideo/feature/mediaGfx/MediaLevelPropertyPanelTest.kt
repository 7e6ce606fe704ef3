/*
 * Drives the clip panel end to end on a phone-sized Robolectric screen. EditorUnderTest builds an
 * editor holding some photos, and its tap, drag, tapRow and waitFor helpers act as a finger and
 * poll for state. Each waitFor block here yields null until the expected state appears. Assertions
 * read the timeline from editor.saved(), so they check what was saved, not only what the screen
 * shows. A sandbox server is started before each test and its address is published as a system
 * property before the editor is built.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.drag
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.find
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tapRow
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.FiltersFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.speed.MediaSpeedFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.volume.MediaVolumeFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnFragment
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.abs

/**
 * Clip tools job: tapping a clip on the timeline opens the clip panel through the editor's deep
 * link, its menu's tools each a finger wide; its Turn tool rotates the clip and its Filter tool grades it at the strength dragged on its
 * ruler, in the timeline the editor saves; on a video clip its Speed ruler and Volume mute do too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class MediaLevelPropertyPanelTest {

    @Before
    fun setUp() {
        // ensureStarted reuses one server for the whole process. Its address must be set before
        // EditorUnderTest is created, which is why this runs in @Before.
        LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun turnAndFilterFromTheClipPanelReachTheSavedClip() {
        val editor = EditorUnderTest(photos = 1)
        // single() also asserts that one photo produced exactly one base clip.
        val clip = editor.timeline.getBaseLayerOrNull()!!.clips.single()

        // a tap on the clip where the timeline draws it opens its clip panel
        tap(editor.clipView(clip.id))
        val clipPanel = editor.shown<MediaLevelPropertyFragment>()
        // each tool of its menu is at least a finger (48 dp) wide and clear of the next one
        val tools = waitFor { clipPanel.view?.findViewById<RecyclerView>(R.id.media_level_property_menu)?.children?.toList()?.takeIf { it.size > 1 } }
        // 48 dp in pixels is 48 × density, so at a density of 3 each tool must be at least 144 px
        // wide. The message names the tool and its actual width.
        tools.forEach { assertTrue("${it.findViewById<TextView>(R.id.edit_tool_name).text} is ${it.width} px wide", it.width >= 48 * it.resources.displayMetrics.density) }
        // zipWithNext pairs each tool with its right-hand neighbour. right ≤ left allows tools to
        // touch but not overlap.
        tools.zipWithNext().forEach { (tool, next) -> assertTrue("${tool.right} > ${next.left}", tool.right <= next.left) }
        tapRow(clipPanel.requireView().findViewById(R.id.media_level_property_menu), R.id.edit_tool_name, "Turn")
        // The Turn tool is a child of the clip panel's fragment manager, not of the activity's.
        // The wait also covers its view, because the next tapRow needs its RecyclerView.
        val turn = waitFor { find(clipPanel.childFragmentManager, TurnFragment::class.java)?.takeIf { it.view != null } }
        tapRow(turn.requireView().findViewById(R.id.turn_rv), R.id.turn_name, "Turn right")

        // A local function re-reads the saved timeline on every call, so each waitFor below sees
        // the latest save.
        fun saved() = editor.saved().getBaseLayerOrNull()!!.clips.single().renderNode as VisualNode
        // The wait is for any rotation first; the exact value is then checked. One "Turn right" is
        // a quarter turn, π/2 radians, within 0.001.
        waitFor { saved().takeIf { it.properties.rotation.radians != 0.0 } }
        assertEquals(Math.PI / 2, saved().properties.rotation.radians, 0.001)

        // the Filter tool lists the server's filters; a tap downloads the LUT and grades the clip
        tapRow(clipPanel.requireView().findViewById(R.id.media_level_property_menu), R.id.edit_tool_name, "Filter")
        // The wait is for more than one row in the filter list, so the filters fetched from the
        // server are shown before a row is tapped.
        val filters = waitFor {
            find(clipPanel.childFragmentManager, FiltersFragment::class.java)
                ?.takeIf { it.view?.findViewById<RecyclerView>(R.id.content)?.adapter?.itemCount ?: 0 > 1 }
        }
        tapRow(filters.requireView().findViewById(R.id.content), R.id.txt_filter_name, "Sunny", R.id.img_filter)
        // singleOrNull keeps waiting until the saved clip carries exactly one shader, the LUT the
        // tap applied.
        val lut = waitFor { saved().shaders.singleOrNull() }
        // Only the key sets are compared, so the order of the uniforms does not matter.
        assertEquals(setOf("lut", "blendRatio"), lut.uniforms.map { it.key }.toSet())

        // a finger dragging the intensity ruler 100 px rightwards takes the strength from 100 to 47
        // on this screen, which the clip's LUT blends at
        drag(filters.requireView().findViewById<View>(R.id.intensity_slider).findViewById(R.id.horizontal_scroll_view), 100f)
        // The cast assumes blendRatio is a single-float uniform and throws if the shader stores it
        // as another type.
        fun blendRatio() = (saved().shaders.single().uniforms.single { it.key == "blendRatio" }.value as Shader.Value.FloatValue.Float1).f
        // A strength of 47 on the ruler's 0–100 scale is saved as a blend ratio of 0.47. The
        // tolerance of 0.001 allows for float rounding.
        waitFor { blendRatio().takeIf { abs(it - 0.47f) < 0.001f } }
    }

    @Test
    fun speedAndVolumeFromTheClipPanelReachTheSavedVideo() {
        // The editor starts with a photo, and a video is then added through the same fragment
        // result the media picker sends.
        val editor = EditorUnderTest(photos = 1)
        val photo = editor.timeline.getBaseLayerOrNull()!!.clips.single()
        // What the media picker hands the editor when a video is added.
        val video = Media.VisualMedia(path = "/sdcard/DCIM/waves.mp4", durationInMs = 5000, mediaType = MediaType.VIDEO)
        // The request goes to the panel's parent fragment manager under the timeline action key.
        // It carries the action name, a selection mode and the media list encoded as JSON with
        // Media's serializer.
        editor.panel.parentFragmentManager.setFragmentResult(
            "timelineActionRequestKey",
            bundleOf("timelineActionPropertyKey" to "mediaRequest", "selectionMode" to 1, "mediaData" to Json.encodeToString(ListSerializer(Media.serializer()), listOf(video)))
        )
        // The added video is found as the first base clip whose id differs from the photo's.
        val clipId = waitFor { editor.timeline.getBaseLayerOrNull()!!.clips.firstOrNull { it.id != photo.id }?.id }
        // The saved clip's render node wraps the video, so getBaseLeafNode descends to the leaf
        // and casts it to Node.Video to read its speed and volume.
        fun saved() = (editor.saved().getBaseLayerOrNull()!!.clips.single { it.id == clipId }.renderNode as VisualNode).getBaseLeafNode()!!.node as Node.Video

        tap(editor.clipView(clipId))
        val menu = editor.shown<MediaLevelPropertyFragment>().requireView().findViewById<RecyclerView>(R.id.media_level_property_menu)
        // the Speed ruler dragged to its fast end sets the speed the timeline takes at most, 5x
        tapRow(menu, R.id.edit_tool_name, "Speed")
        // A leftward drag of 400 px runs the Speed ruler to its fast end, and the saved speed must
        // then be exactly 5.
        drag(editor.shown<MediaSpeedFragment>().requireView().findViewById(R.id.horizontal_scroll_view), -400f)
        waitFor { saved().takeIf { it.speed == 5f } }

        // the Volume panel's icon mutes the clip
        tapRow(menu, R.id.edit_tool_name, "Volume")
        // A single tap on the volume icon mutes the clip, which is saved with a volume of exactly
        // 0.
        tap(editor.shown<MediaVolumeFragment>().requireView().findViewById(R.id.volume_icon))
        waitFor { saved().takeIf { it.volume == 0f } }
    }
}
