package io.invideo.muses.androidInvideo.feature.mediaGfx

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.FiltersFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnFragment
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Clip tools job: selecting a clip on the timeline opens the clip panel through the editor's deep
 * link; its Turn tool rotates the clip and its Filter tool grades it, in the timeline the editor
 * saves.
 */
@RunWith(RobolectricTestRunner::class)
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
        val create = createProjectCreateVM()
        create.createNew(listOf(Media.VisualMedia(path = "/sdcard/DCIM/beach.jpg", mediaType = MediaType.PHOTO)))
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel
        val link = "invideo://timelinePanelScreen?projectId=${project.id}&timelineId=${project.timelineId}"
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        var timelinePanel: TimelinePanelFragment? = null
        waitUntil {
            timelinePanel = find(home.supportFragmentManager)
            timelinePanel?.timelineViewModel?.viewStateFlow?.value is TimelineViewModel.ViewState.Success
        }
        val timeline = (timelinePanel!!.timelineViewModel.viewStateFlow.value as TimelineViewModel.ViewState.Success).timeline
        val clip = timeline.getBaseLayerOrNull()!!.clips.single()

        // what a tap on the clip does: the editor opens its clip panel
        timelinePanel!!.timelineViewModel.selectClip(clip.id)
        var clipPanel: MediaLevelPropertyFragment? = null
        waitUntil {
            clipPanel = find(home.supportFragmentManager)
            clipPanel?.view != null
        }
        tapItem(clipPanel!!.requireView().findViewById(R.id.media_level_property_menu), R.id.edit_tool_name, "Turn")
        var turn: TurnFragment? = null
        waitUntil {
            turn = find(clipPanel!!.childFragmentManager)
            turn?.view != null
        }
        tapItem(turn!!.requireView().findViewById(R.id.turn_rv), R.id.turn_name, "Turn right")

        val repository = GlobalContext.get().get<ITimelineStorageRepository>()
        fun saved() = runBlocking { repository.getTimeline(project.timelineId) }
            .getBaseLayerOrNull()!!.clips.single().renderNode as VisualNode
        waitUntil { saved().properties.rotation.radians != 0.0 }
        assertEquals(Math.PI / 2, saved().properties.rotation.radians, 0.001)

        // the Filter tool lists the server's filters; a tap downloads the LUT and grades the clip
        tapItem(clipPanel!!.requireView().findViewById(R.id.media_level_property_menu), R.id.edit_tool_name, "Filter")
        var filters: FiltersFragment? = null
        waitUntil {
            filters = find(clipPanel!!.childFragmentManager)
            filters?.view?.findViewById<RecyclerView>(R.id.content)?.adapter?.itemCount ?: 0 > 1
        }
        tapItem(filters!!.requireView().findViewById(R.id.content), R.id.txt_filter_name, "Sunny", R.id.img_filter)
        waitUntil { saved().shaders.isNotEmpty() }
        val lut = saved().shaders.single()
        assertEquals(setOf("lut", "blendRatio"), lut.uniforms.map { it.key }.toSet())
    }

    private fun tapItem(list: RecyclerView, textId: Int, text: String, clickId: Int? = null) {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 4000, 400)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(textId).text.toString() == text }
            .let { item -> clickId?.let { item.findViewById<View>(it) } ?: item }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private inline fun <reified T : Fragment> find(manager: FragmentManager): T? =
        all(manager).filterIsInstance<T>().firstOrNull()

    private fun all(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
