/*
 * Fetches a project and its timeline from the repository, but on any failure other than
 * cancellation it builds an empty project for the requested ids, persists it through createProject
 * and returns it. Callers therefore get a Project back whenever the fallback creation itself
 * succeeds.
 */
package io.invideo.shared.features.timelineStorage.domain

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.domain.data.Metadata
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.domain.data.Source
import io.invideo.shared.libs.editor.timeline.Timeline
import java.util.concurrent.CancellationException

internal class FakeTimelineFetchUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineStorageRepository: ITimelineStorageRepository,
) : TimelineFetchUseCase(appDispatchers, crashReporter) {

    override suspend fun execute(parameter: TimelineFetchUseCase.Param): TimelineFetchUseCase.Project {
        return try {
            // The project is read before the timeline, so a failure in either read lands in the
            // catch. For example, if the project exists but its timeline is missing, a fresh
            // project model with Source.Unknown replaces both.
            val project = timelineStorageRepository.getProject(parameter.projectInfo.projectId.value)
            val timeline = timelineStorageRepository.getTimeline(parameter.projectInfo.timelineId.value)

            TimelineFetchUseCase.Project(project, timeline)
        } catch (e: Throwable) {
            // Rethrowing cancellation lets coroutine cancellation propagate rather than creating a
            // project for a cancelled request.
            if (e is CancellationException) {
                throw e
            } else {
                // Loading failed: create and store an empty project for the requested ids
                val projectModel = ProjectModel(
                    id = parameter.projectInfo.projectId.value,
                    thumbnail = "",
                    name = parameter.projectInfo.timelineId.value,
                    isPro = false,
                    timelineId = parameter.projectInfo.timelineId.value,
                    metadata = Metadata(source = Source.Unknown),
                )

                // The timeline takes the typed timelineId object, while the model above stores
                // only its string value.
                val timeline = Timeline(id = parameter.projectInfo.timelineId, emptyList())
                // This call sits outside the try, so an error from createProject leaves execute
                // uncaught.
                timelineStorageRepository.createProject(projectModel = projectModel, timeline = timeline)
                TimelineFetchUseCase.Project(projectModel, timeline)
            }
        }
    }
}
