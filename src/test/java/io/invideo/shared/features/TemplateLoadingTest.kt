/*
 * Robolectric tests that download a template from the local server and load the project it
 * creates. The happy path runs in order: preview categories, then the travel list, then the
 * download, then the timeline fetch. The timeline fetch goes through the TimelineFetchUseCase from
 * Koin's global context. A second test points the download at a layout the server does not have
 * and expects the failure to carry a 404.
 */
package io.invideo.shared.features

import com.github.michaelbull.result.get
import io.invideo.localserver.LocalServer
import io.invideo.shared.features.template.di.createTemplateDownloadViewModel
import io.invideo.shared.features.template.di.createTemplateListVM
import io.invideo.shared.features.template.di.createTemplatePreviewVM
import io.invideo.shared.features.template.presentation.TemplateDownloadViewModel
import io.invideo.shared.features.template.presentation.TemplateListViewModel
import io.invideo.shared.features.template.presentation.TemplatePreviewViewModel
import io.invideo.shared.features.timelineStorage.domain.TimelineFetchUseCase
import io.invideo.shared.features.timelineStorage.presentation.ProjectInfo
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class TemplateLoadingTest {

    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aTemplateIsDownloadedAndTurnedIntoAProject() {
        // Only reaching Success matters here, and the returned state is dropped.
        createTemplatePreviewVM().viewStateFlow.await { it is TemplatePreviewViewModel.ViewState.Success }
        // The predicate also requires a non-empty list, so an early Success that has no templates
        // yet is skipped.
        val travel = createTemplateListVM("travel").viewStateFlow
            .await { it is TemplateListViewModel.ViewState.Success && it.templates.isNotEmpty() } as TemplateListViewModel.ViewState.Success
        // first throws if the list has no "Beach Trip", which fails the test at this point.
        val beachTrip = travel.templates.first { it.name == "Beach Trip" }

        val download = createTemplateDownloadViewModel()
        download.downloadTemplate(beachTrip.id, "travel", beachTrip.templateLayoutUrl)
        // Waiting for either outcome stops the wait on Failure too, so the assertion below can
        // print the failure state as its message.
        val state = download.viewState.await { it is TemplateDownloadViewModel.ViewState.Success || it is TemplateDownloadViewModel.ViewState.Failure }
        assertTrue(state.toString(), state is TemplateDownloadViewModel.ViewState.Success)
        val created = (state as TemplateDownloadViewModel.ViewState.Success).projectModel

        val loaded = runBlocking {
            // The use case is called as a function with the new project's id and timeline id.
            // Result.get then yields null on an error, which the !! turns into an exception.
            GlobalContext.get().get<TimelineFetchUseCase>()(
                TimelineFetchUseCase.Param(ProjectInfo(Identifier.from(created.id), Identifier.from(created.timelineId)))
            )
        }.get()!!
        val base = loaded.timeline.layers.first()
        // The template's base layer has a 3 s clip followed by a 2 s clip.
        assertEquals(listOf(3.seconds, 2.seconds), base.clips.map { it.duration })
        assertEquals(1.seconds, base.clips.first().transition!!.duration)
        // The whole timeline's string form serves as searchable text for the paths and ids checked
        // below.
        val nodes = loaded.timeline.toString()
        // both images were downloaded and copied into the new project's folder
        assertEquals(2, Regex("Projects/${created.id}/\\w+\\.png").findAll(nodes).count())
        assertTrue(nodes.contains("element_id=t-fade"))
        // The server logged a request for the transition's definition by its id.
        assertTrue(server.requests.any { it.path == "/mediaGfx/api/transitions/t-fade" })
    }

    @Test
    fun aTemplateWhoseLayoutIsMissingFails() {
        val download = createTemplateDownloadViewModel()
        // The layout URL names a file the server does not serve.
        download.downloadTemplate("t-gone", "travel", "${server.address}/files/templates/gone.json")
        val failed = download.viewState.await { it is TemplateDownloadViewModel.ViewState.Failure }
        // The check is on text, so the failure must wrap the 404 status in ErrorBadResponseCode.
        assertTrue(failed.toString(), failed.toString().contains("ErrorBadResponseCode(exception=404)"))
    }
}
