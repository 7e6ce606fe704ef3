package io.invideo.muses.androidInvideo.feature.music

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.muses.androidInvideo.feature.music.ui.musicscreen.MusicListFragment
import io.invideo.muses.androidInvideo.feature.music.ui.musicscreen.MusicScreenFragment
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.session.CredentialsPreferences
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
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

/**
 * Music job: from the editor's Music tool, a track of a genre tab of the stock library, trimmed to
 * the time left on the timeline, is added as an audio clip of the saved timeline.
 */
@RunWith(RobolectricTestRunner::class)
class MusicScreenTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aGenresTrackIsTrimmedAndAddedToTheSavedTimeline() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val account = server.addAccount("mo.${System.nanoTime()}@example.com", "Mo Reyes", "secret1")
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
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

        // What the tool bar's Music tool sends.
        panel!!.parentFragmentManager.setFragmentResult("requestBottomPanel", bundleOf("bundleBottomPanel" to "MUSIC"))
        var list: MusicListFragment? = null
        waitUntil {
            list = find(home.supportFragmentManager)
            (list?.view?.findViewById<TabLayout>(R.id.filter_tab_layout)?.tabCount ?: 0) > 0
        }
        val listView = list!!.requireView()
        val genres = listView.findViewById<TabLayout>(R.id.filter_tab_layout)
        (0 until genres.tabCount).map { genres.getTabAt(it)!! }.first { it.text == "Cooking" }.select()
        val tracks = listView.findViewById<RecyclerView>(R.id.recycler_view)
        tracks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
        tracks.layout(0, 0, 1080, 1500)
        tracks.children.first { it.findViewById<TextView>(R.id.audio_title).text == "Sizzle" }.performClick()

        val screen = find<MusicScreenFragment>(home.supportFragmentManager)!!.requireView()
        waitUntil { screen.findViewById<TextView>(R.id.play_title_text).text == "Sizzle" }
        // The preview with Add slides up when the player is ready, which the player never reports
        // under Robolectric; its click is what follows.
        screen.findViewById<View>(R.id.add_button).performClick()

        val repository = GlobalContext.get().get<ITimelineStorageRepository>()
        fun savedAudio() = runBlocking { repository.getTimeline(project.timelineId) }
            .layers.flatMap { it.clips }.map { it.renderNode }.filterIsInstance<AudioNode>()
        waitUntil { savedAudio().isNotEmpty() }
        val audio = savedAudio().single()
        // The 75 s track is trimmed to the timeline's 3 s photo clip.
        assertEquals(75_000L, audio.sourceDuration.inWholeMilliseconds)
        assertEquals(3_000L, audio.playDuration.inWholeMilliseconds)
        assertTrue(server.requests.any { it.path == "/files/audio/tone-e.wav" })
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
}
