package io.invideo.muses.androidInvideo.feature.mediaGfx

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyFragment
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
 * link, and its Turn tool rotates the clip in the timeline the editor saves.
 */
@RunWith(RobolectricTestRunner::class)
class MediaLevelPropertyPanelTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun turnRightFromTheClipPanelRotatesTheSavedClip() {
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
        fun savedRotation() = (runBlocking { repository.getTimeline(project.timelineId) }
            .getBaseLayerOrNull()!!.clips.single().renderNode as VisualNode).properties.rotation.radians
        waitUntil { savedRotation() != 0.0 }
        assertEquals(Math.PI / 2, savedRotation(), 0.001)
    }

    private fun tapItem(list: RecyclerView, textId: Int, text: String) {
        list.measure(
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 4000, 400)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(textId).text.toString() == text }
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
