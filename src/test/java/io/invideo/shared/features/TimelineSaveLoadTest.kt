/*
 * Robolectric test that creates a project from a photo and a video, opens its timeline in the
 * TimelineViewModel, and moves the second base clip to the front. It then polls storage until the
 * saved timeline shows the new order. It uses no local server. Saving is asynchronous, so the test
 * idles the main looper and re-fetches through the TimelineFetchUseCase from Koin until the order
 * matches or 15 seconds pass.
 */
package io.invideo.shared.features

import android.os.Looper
import com.github.michaelbull.result.get
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.timeline.di.createTimelineViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.moveBaseMedia
import io.invideo.shared.features.timelineStorage.domain.TimelineFetchUseCase
import io.invideo.shared.features.timelineStorage.presentation.ProjectInfo
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimelineSaveLoadTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theTimelineViewModelLoadsAProjectsTimelineAndSavesAnEdit() {
        val create = createProjectCreateVM()
        // Only the video gets a duration (5000 ms).
        create.createNew(listOf(
            Media.VisualMedia(path = "/sdcard/DCIM/beach.jpg", mediaType = MediaType.PHOTO),
            Media.VisualMedia(path = "/sdcard/DCIM/waves.mp4", durationInMs = 5000, mediaType = MediaType.VIDEO),
        ))
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel

        val timelineViewModel = createTimelineViewModel(project.id, project.timelineId)
        // An earlier Success may hold fewer clips, so the wait asks for both base clips.
        val loaded = timelineViewModel.viewStateFlow.await {
            it is TimelineViewModel.ViewState.Success && it.timeline.baseClips().size == 2
        } as TimelineViewModel.ViewState.Success
        val (first, second) = loaded.timeline.baseClips()
        // The watermark state starts as null and is awaited until it is set.
        val watermark = timelineViewModel.waterMarkStateFlow.await { it != null }!!
        assertEquals(240 to 80, watermark.width.toInt() to watermark.height.toInt())

        // Moves the second clip to index 0, so the saved order should become second, first.
        timelineViewModel.moveBaseMedia(second, 0)
        val fetch = GlobalContext.get().get<TimelineFetchUseCase>()
        val projectInfo = ProjectInfo(Identifier.from(project.id), Identifier.from(project.timelineId))
        var saved = emptyList<Identifier>()
        val end = System.currentTimeMillis() + 15_000
        // The save lands some time after the edit, so the loop polls until the order matches or
        // the deadline passes.
        while (saved != listOf(second, first) && System.currentTimeMillis() < end) {
            // Robolectric's main looper only runs queued work when it is idled, so without this
            // call main-thread steps of the save would not run.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            saved = runBlocking { fetch(TimelineFetchUseCase.Param(projectInfo)) }.get()!!.timeline.baseClips()
        }
        // If the deadline passed, this reports the last order that was read.
        assertEquals(listOf(second, first), saved)
    }

    /**
     * Ids of the base layer's clips in order, or an empty list when there is no base layer.
     */
    private fun Timeline.baseClips() = getBaseLayerOrNull()?.clips.orEmpty().map { it.id }
}
