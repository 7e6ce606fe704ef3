/*
 * Drives the audio tools on a one-photo editor by handing the timeline panel the fragment result a
 * music screen would send, then waiting for an audio-layer clip. The clip is muted from the volume
 * panel, and the speed ruler is dragged to its lowest value. Each change is polled from the saved
 * timeline through musicClip, which takes the first clip of the first audio layer. The final read
 * shows the mute surviving the later speed change.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.drag
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tapRow
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.AudioPropertyFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.speed.AudioSpeedFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.volume.AudioVolumeFragment
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.timelineinteraction.data.Media
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.abs

/**
 * Audio clip tools: the editor opens the audio panel for a music clip, and its volume (mute) and
 * speed panels change the clip in the saved timeline.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class AudioPropertyPanelTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun mutingAndSlowingAMusicClipAreSavedInTheTimeline() {
        val editor = EditorUnderTest(photos = 1)
        // What the music screen hands the editor when a track is added.
        val song = Media.AudioMedia(path = "/sdcard/Music/song.mp3", durationInMs = 3000, name = "Song")
        // The result is set on the panel's parent fragment manager, with the media JSON-encoded
        // through its serializer.
        editor.panel.parentFragmentManager.setFragmentResult(
            "timelineActionRequestKey",
            bundleOf("timelineActionPropertyKey" to "musicRequest", "musicData" to Json.encodeToString(Media.serializer(), song))
        )
        // Reads the live timeline, not storage, so this only waits for the clip to be added.
        waitFor { musicClip(editor.timeline.layers) }
        // The added track is selected, so its audio panel opens.
        val audioPanel = editor.shown<AudioPropertyFragment>()
        val menu = audioPanel.requireView().findViewById<RecyclerView>(R.id.audio_level_property_menu)

        tapRow(menu, R.id.edit_tool_name, "Volume")
        tap(editor.shown<AudioVolumeFragment>().requireView().findViewById(R.id.volume_icon))
        // The saved clip's volume must reach exactly 0 after the volume icon is tapped.
        waitFor { (musicClip(editor.saved().layers)?.renderNode as AudioNode?)?.takeIf { it.volume == 0f } }

        tapRow(menu, R.id.edit_tool_name, "Speed")
        val speed = editor.shown<AudioSpeedFragment>()
        // A drag of the speed ruler to its slowest end.
        drag(speed.requireView().findViewById(R.id.horizontal_scroll_view), 400f)
        // Speed is compared with the fragment's minimum allowed speed, within 0.01 to allow for
        // float rounding.
        val saved = waitFor { (musicClip(editor.saved().layers)?.renderNode as AudioNode?)?.takeIf { abs(it.speed - speed.mMinAllowedSpeed) < 0.01f } }
        // Volume is still 0, so saving the speed kept the earlier mute.
        assertEquals(0f, saved.volume)
    }

    /**
     * Returns null when there is no audio layer, or when that layer has no clips.
     */
    private fun musicClip(layers: List<Layer>): Clip? =
        layers.firstOrNull { it.layerType == LayerType.AUDIO }?.clips?.firstOrNull()
}
