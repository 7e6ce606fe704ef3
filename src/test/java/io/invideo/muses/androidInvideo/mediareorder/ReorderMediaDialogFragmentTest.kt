package io.invideo.muses.androidInvideo.mediareorder

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.muses.androidInVideo.feature.timeline.toReorderMedia
import io.invideo.muses.androidInvideo.mediareorder.ui.ReorderMediaDialogFragment
import io.invideo.muses.androidInvideo.mediareorder.util.DragRearrangeDeleteCallback
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import io.invideo.shared.libs.timelineinteraction.data.ReorderMedia
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Reorder job: the base clip dragged on the reorder screen opened from the editor is saved at its
 * new place in the timeline.
 */
@RunWith(RobolectricTestRunner::class)
class ReorderMediaDialogFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun droppingTheFirstClipLastSavesItLast() {
        val create = createProjectCreateVM()
        create.createNew(listOf("a", "b", "c").map { Media.VisualMedia(path = "/sdcard/DCIM/$it.jpg", mediaType = MediaType.PHOTO) })
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel
        val link = "invideo://timelinePanelScreen?projectId=${project.id}&timelineId=${project.timelineId}"
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        var panel: TimelinePanelFragment? = null
        waitUntil {
            panel = find(home.supportFragmentManager)
            panel?.timelineViewModel?.viewStateFlow?.value is TimelineViewModel.ViewState.Success
        }
        val clips = (panel!!.timelineViewModel.viewStateFlow.value as TimelineViewModel.ViewState.Success).timeline.getBaseLayerOrNull()!!.clips
        // What a long press on the first base clip opens.
        val media = Json.encodeToString(ListSerializer(ReorderMedia.serializer()), clips.map { it.toReorderMedia() })
        panel!!.navigator.navigate(TimelineDeepLink.openMediaReorderScreen(0, media))
        var dialog: ReorderMediaDialogFragment? = null
        waitUntil {
            dialog = find(home.supportFragmentManager)
            dialog?.view != null
        }

        val list = dialog!!.requireView().findViewById<RecyclerView>(R.id.reorder_recycler_view)
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)
        )
        list.layout(0, 0, 1080, list.measuredHeight)
        // What the drag helper reports for a long-press drag of the first clip to the end.
        val callback = list.adapter as DragRearrangeDeleteCallback.Callback
        val dragged = list.findViewHolderForAdapterPosition(0)!!
        callback.onRowSelected(dragged)
        callback.onRowMoved(0, 1)
        callback.onRowMoved(1, 2)
        callback.onRowClear(dragged)
        val repository = GlobalContext.get().get<ITimelineStorageRepository>()
        val newOrder = listOf(clips[1].id, clips[2].id, clips[0].id)
        waitUntil { runBlocking { repository.getTimeline(project.timelineId) }.getBaseLayerOrNull()!!.clips.map { it.id } == newOrder }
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
