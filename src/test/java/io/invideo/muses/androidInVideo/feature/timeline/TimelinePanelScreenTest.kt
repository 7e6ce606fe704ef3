package io.invideo.muses.androidInVideo.feature.timeline

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.timeline.fragments.TimelinePanelFragment
import io.invideo.shared.features.await
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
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

@RunWith(RobolectricTestRunner::class)
class TimelinePanelScreenTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun deepLinkOpensTheTimelineAndADeletedClipIsSaved() {
        val create = createProjectCreateVM()
        create.createNew(
            listOf(
                Media.VisualMedia(path = "/sdcard/DCIM/beach.jpg", mediaType = MediaType.PHOTO),
                Media.VisualMedia(path = "/sdcard/DCIM/hills.jpg", mediaType = MediaType.PHOTO),
            )
        )
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel

        val link = "invideo://timelinePanelScreen?projectId=${project.id}&timelineId=${project.timelineId}"
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        var panel: TimelinePanelFragment? = null
        waitUntil {
            panel = find(home.supportFragmentManager)
            panel?.timelineViewModel?.viewStateFlow?.value is TimelineViewModel.ViewState.Success
        }
        val timeline = (panel!!.timelineViewModel.viewStateFlow.value as TimelineViewModel.ViewState.Success).timeline
        val clips = timeline.getBaseLayerOrNull()!!.clips
        assertEquals(2, clips.size)

        // what a tap on the first clip and the panel's Delete do
        panel!!.timelineViewModel.selectClip(clips.first().id)
        panel!!.parentFragmentManager.setFragmentResult(
            "timelineActionRequestKey",
            bundleOf("timelineActionPropertyKey" to "deleteRequest", "deleteBundle" to true)
        )

        val repository = GlobalContext.get().get<ITimelineStorageRepository>()
        waitUntil { runBlocking { repository.getTimeline(project.timelineId) }.getBaseLayerOrNull()?.clips?.size == 1 }
        val saved = runBlocking { repository.getTimeline(project.timelineId) }.getBaseLayerOrNull()!!.clips
        assertEquals(clips.last().id, saved.single().id)
    }

    private fun find(manager: FragmentManager): TimelinePanelFragment? {
        manager.fragments.forEach { fragment: Fragment ->
            if (fragment is TimelinePanelFragment) return fragment
            find(fragment.childFragmentManager)?.let { return it }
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
