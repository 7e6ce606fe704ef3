/*
 * Takes a project through its life using only the shared view models and use cases, without the
 * server. It creates the project from two media, finds it in the project list, loads its timeline
 * back, and deletes it again. The created ProjectModel ties the steps together: its id and
 * timelineId are what the list check, the fetch use case and the delete all key on.
 */
package io.invideo.shared.features

import io.invideo.shared.features.project.di.createProjectCreateVM
import io.invideo.shared.features.project.di.createProjectVM
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.project.presentation.ProjectViewModel
import io.invideo.shared.features.timelineStorage.domain.TimelineFetchUseCase
import io.invideo.shared.features.timelineStorage.presentation.ProjectInfo
import io.invideo.shared.libs.graphics.rendernode.Identifier
import com.github.michaelbull.result.get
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
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun createListLoadAndDeleteAProject() {
        // The photo is listed first, and the video carries a duration of 5000 ms.
        val medias = listOf(
            Media.VisualMedia(path = "/sdcard/DCIM/beach.jpg", mediaType = MediaType.PHOTO),
            Media.VisualMedia(path = "/sdcard/DCIM/waves.mp4", durationInMs = 5000, mediaType = MediaType.VIDEO),
        )
        val create = createProjectCreateVM()
        create.createNew(medias)
        val created = (create.viewStateFlow.await { it is ProjectCreateViewModel.ViewState.Success } as ProjectCreateViewModel.ViewState.Success).projectModel
        // The thumbnail is the first media's path.
        assertEquals("/sdcard/DCIM/beach.jpg", created.thumbnail)

        val projects = createProjectVM()
        val listed = projects.viewStateFlow.await { it is ProjectViewModel.ViewState.Success } as ProjectViewModel.ViewState.Success
        // The list state is searched through its toString, so the check needs only the id to
        // appear somewhere in it.
        assertTrue(listed.toString().contains(created.id))

        val fetch = GlobalContext.get().get<TimelineFetchUseCase>()
        val loaded = runBlocking {
            // The project is looked up by both ids wrapped with Identifier.from. get() from the
            // result library yields the Ok value or null, so !! fails the test on an Err.
            fetch(TimelineFetchUseCase.Param(ProjectInfo(Identifier.from(created.id), Identifier.from(created.timelineId))))
        }.get()!!
        assertEquals(created.name, loaded.projectModel.name)
        val nodes = loaded.timeline.toString()
        // Both file names appear in the loaded timeline's text form, so both media reached it.
        assertTrue(nodes.contains("beach.jpg") && nodes.contains("waves.mp4"))

        projects.deleteProject(created.id)
        // A Success that still lists the project is skipped. The wait ends only once the id is
        // gone.
        projects.viewStateFlow.await { it is ProjectViewModel.ViewState.Success && !it.toString().contains(created.id) }
    }
}
