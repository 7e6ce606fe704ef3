/*
 * Drives the editor on a phone-sized Robolectric screen, with a shadow microphone feeding the
 * recorder. Both tests grant the audio and phone-state permissions before tapping the Voice tool,
 * then wait for the voice-over sheet's view to appear. The recording test reads the take back in
 * two ways: from the wav files growing in the app's files directory, and from the saved timeline's
 * audio clip. tearDown must run after each test because the microphone source and the dependency
 * container are process-wide.
 */
package io.invideo.muses.androidInvideo.voiceover

import android.Manifest.permission.READ_MEDIA_AUDIO
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.AudioPropertyFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.voiceover.ui.VoiceOverFragment
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord

/**
 * Voice-over job: from the editor's Voice tool, a take recorded after the countdown and stopped
 * by a second tap is added as an audio clip of the saved timeline; tapped, it opens the audio panel
 * with the voice-over's tools. The sheet's back control, tapped where it is drawn, closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class VoiceOverScreenTest {

    @After
    fun tearDown() {
        // The shadow source is set statically, so it is cleared here or a later test would still
        // read the silent source; stopKoin ends the container the editor started so the next test
        // can start its own.
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    @Test
    fun aRecordedTakeIsAddedToTheSavedTimeline() {
        // The microphone gives silence at the pace of 48 kHz stereo 16-bit audio.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Sleeping for the bytes' playing time keeps the take growing in real time: a
                // 3,840-byte read waits 3,840 × 1000 / 192,000 = 20 ms. Returning sizeInBytes
                // reports every read as full.
                Thread.sleep(sizeInBytes * 1000L / BYTES_PER_SECOND)
                return sizeInBytes
            }
        })
        val editor = EditorUnderTest(photos = 1)

        // The Voice tool, with the permissions it asks for granted.
        shadowOf(editor.home.application).grantPermissions(READ_MEDIA_AUDIO, RECORD_AUDIO, READ_PHONE_STATE)
        editor.tapTool("Voice")
        val voiceOver = waitFor { editor.find<VoiceOverFragment>()?.view }
        val record = voiceOver.findViewById<View>(R.id.startRecording)
        tap(record)
        // The 3-2-1 countdown, then recording starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        fun recorded() = editor.home.filesDir.listFiles { file -> file.extension == "wav" }.orEmpty().sumOf(File::length)
        // Waits until there are more than 2 × 192,000 = 384,000 bytes of wav data, which is over
        // two seconds of audio; takeIf turns false into null so waitFor keeps polling, and orEmpty
        // in recorded covers listFiles returning null.
        waitFor { (recorded() > 2 * BYTES_PER_SECOND).takeIf { it } }
        tap(record)

        // The second tap stops recording. singleOrNull gives null, and so keeps the wait going,
        // while the saved timeline has zero audio clips or more than one.
        val clip = waitFor { editor.saved().layers.flatMap { it.clips }.singleOrNull { it.renderNode is AudioNode } }
        val take = clip.renderNode as AudioNode
        assertEquals(File(take.resourcePath.value).parentFile, editor.home.filesDir)
        assertTrue(take.playDuration.inWholeMilliseconds >= 1_000)

        // The take tapped where the timeline draws it: its audio panel has no Replace for a voice-over,
        // and Split is off with the playhead at the take's end.
        tap(editor.clipView(clip.id))
        val menu = editor.shown<AudioPropertyFragment>().requireView().findViewById<RecyclerView>(R.id.audio_level_property_menu)
        val rows = menu.children.toList()
        assertEquals(listOf("Split", "Delete", "Volume", "Speed", "Duplicate"), rows.map { it.findViewById<TextView>(R.id.edit_tool_name).text.toString() })
        // Rows and clickability pair by position: only Split, the first row, is disabled.
        assertEquals(listOf(false, true, true, true, true), rows.map { it.isClickable })
    }

    @Test
    fun theBackControlClosesTheSheet() {
        val editor = EditorUnderTest(photos = 1)
        shadowOf(editor.home.application).grantPermissions(READ_MEDIA_AUDIO, RECORD_AUDIO, READ_PHONE_STATE)
        editor.tapTool("Voice")
        val back = waitFor { editor.find<VoiceOverFragment>()?.view }.findViewById<View>(R.id.img_back)
        assertEquals("Back", back.contentDescription)
        // 48 dp converted to pixels: at density 2.0 the control must be at least 96 px wide and
        // high.
        val minimum = 48 * back.resources.displayMetrics.density
        assertTrue("${back.width}x${back.height} px", back.width >= minimum && back.height >= minimum)
        tap(back)
        waitUntil { editor.find<VoiceOverFragment>() == null }
    }

    private companion object {
        const val BYTES_PER_SECOND = 48_000 * 2 * 2
    }
}
