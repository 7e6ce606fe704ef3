/*
 * Creates a project from one video, then checks what the export view model hands to the exporter,
 * and how it reports an export that already exists or a timeline it cannot load.
 */
package io.invideo.shared.features

import android.os.Looper
import io.invideo.shared.features.export.di.createExportViewModel
import io.invideo.shared.features.export.presentation.ExportInputInfo
import io.invideo.shared.features.export.presentation.ExportViewModel
import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExportTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aSavedTimelineIsHandedToTheExporterAndAnExportedOneIsReportedDone() {
        val create = createProjectCreateVM()
        create.createNew(listOf(Media.VisualMedia(path = "/sdcard/DCIM/waves.mp4", durationInMs = 4000, mediaType = MediaType.VIDEO)))
        val project = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel
        val input = ExportInputInfo(".mp4", 30, 720)

        val export = createExportViewModel(project.id, project.timelineId, input)
        var started: ExportViewModel.Event.StartExportEvent? = null
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        // Each event is cast to StartExportEvent and stored; the loop below stops once one is
        // stored, pumping the main looper for up to 15 s.
        scope.launch { export.eventsFlow.collect { started = it as ExportViewModel.Event.StartExportEvent } }
        val end = System.currentTimeMillis() + 15_000
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        scope.cancel()
        assertNotNull(started)
        val data = started!!.timelineExportData
        assertEquals(input, data.exportInputInfo)
        // The export path must include the project id and end with the requested extension, and
        // the timeline's text must name the source video.
        assertTrue(data.pathData.exportPath.contains(project.id) && data.pathData.exportPath.endsWith(".mp4"))
        assertTrue(data.timeline.toString().contains("waves.mp4"))

        // Writing a single byte makes a file exist at the export path; a fresh view model for the
        // same project then reports Success with that same path instead of starting an export.
        File(data.pathData.exportPath).apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(0))
        val again = createExportViewModel(project.id, project.timelineId, input).viewState
            .await { it is ExportViewModel.ExportViewState.Success } as ExportViewModel.ExportViewState.Success
        assertEquals(data.pathData.exportPath, again.pathData.exportPath)
    }

    @Test
    fun aTimelineThatCannotBeLoadedFailsTheExport() {
        // Ids that match no project make the timeline load fail, which must end in the Failure
        // state.
        createExportViewModel("no-such-project", "no-such-timeline", ExportInputInfo(".mp4", 30, 720)).viewState
            .await { it == ExportViewModel.ExportViewState.Failure }
    }
}
