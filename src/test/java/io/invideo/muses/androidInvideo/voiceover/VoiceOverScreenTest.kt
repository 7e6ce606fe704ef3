package io.invideo.muses.androidInvideo.voiceover

import android.os.Looper
import android.view.View
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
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
import org.robolectric.shadows.ShadowAudioRecord

/**
 * Voice-over job: from the editor's Voice tool, a take recorded after the countdown and stopped
 * by a second tap is added as an audio clip of the saved timeline.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceOverScreenTest {

    @After
    fun tearDown() {
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    @Test
    fun aRecordedTakeIsAddedToTheSavedTimeline() {
        // The microphone gives silence at the pace of 48 kHz stereo 16-bit audio.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes * 1000L / BYTES_PER_SECOND)
                return sizeInBytes
            }
        })
        val editor = EditorUnderTest(photos = 1)

        // What the tool bar's Voice tool sends once the microphone permission is granted.
        editor.openBottomPanel("VOICE")
        val voiceOver = waitFor { editor.find<VoiceOverFragment>()?.view }
        val record = voiceOver.findViewById<View>(R.id.startRecording)
        record.performClick()
        // The 3-2-1 countdown, then recording starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        fun recorded() = editor.home.filesDir.listFiles { file -> file.extension == "wav" }.orEmpty().sumOf(File::length)
        waitFor { (recorded() > 2 * BYTES_PER_SECOND).takeIf { it } }
        record.performClick()

        val take = waitFor {
            editor.saved().layers.flatMap { it.clips }.map { it.renderNode }.filterIsInstance<AudioNode>().singleOrNull()
        }
        assertEquals(File(take.resourcePath.value).parentFile, editor.home.filesDir)
        assertTrue(take.playDuration.inWholeMilliseconds >= 1_000)
    }

    private companion object {
        const val BYTES_PER_SECOND = 48_000 * 2 * 2
    }
}
