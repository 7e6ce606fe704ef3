package io.invideo.muses.androidInvideo.voiceover

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.muses.androidInvideo.voiceover.ui.VoiceOverFragment
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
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
        val create = createProjectCreateVM()
        create.createNew(listOf(Media.VisualMedia(path = "/sdcard/DCIM/beach.jpg", mediaType = MediaType.PHOTO)))
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel
        val link = "invideo://timelinePanelScreen?projectId=${project.id}&timelineId=${project.timelineId}"
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        var panel: TimelinePanelFragment? = null
        waitUntil {
            panel = find(home.supportFragmentManager)
            panel?.timelineViewModel?.viewStateFlow?.value is TimelineViewModel.ViewState.Success
        }

        // What the tool bar's Voice tool sends once the microphone permission is granted.
        panel!!.parentFragmentManager.setFragmentResult("requestBottomPanel", bundleOf("bundleBottomPanel" to "VOICE"))
        var voiceOver: VoiceOverFragment? = null
        waitUntil {
            voiceOver = find(home.supportFragmentManager)
            voiceOver?.view != null
        }
        val record = voiceOver!!.requireView().findViewById<View>(R.id.startRecording)
        record.performClick()
        // The 3-2-1 countdown, then recording starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        fun recorded() = home.filesDir.listFiles { file -> file.extension == "wav" }.orEmpty().sumOf(File::length)
        waitUntil { recorded() > 2 * BYTES_PER_SECOND }
        record.performClick()

        val repository = GlobalContext.get().get<ITimelineStorageRepository>()
        fun savedAudio() = runBlocking { repository.getTimeline(project.timelineId) }
            .layers.flatMap { it.clips }.map { it.renderNode }.filterIsInstance<AudioNode>()
        waitUntil { savedAudio().isNotEmpty() }
        val take = savedAudio().single()
        assertEquals(File(take.resourcePath.value).parentFile, home.filesDir)
        assertTrue(take.playDuration.inWholeMilliseconds >= 1_000)
    }

    private inline fun <reified T : Fragment> find(manager: FragmentManager): T? = find(manager, T::class.java)

    private fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? {
        manager.fragments.forEach { fragment: Fragment ->
            if (type.isInstance(fragment)) return type.cast(fragment)
            find(fragment.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    private fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private companion object {
        const val BYTES_PER_SECOND = 48_000 * 2 * 2
    }
}
