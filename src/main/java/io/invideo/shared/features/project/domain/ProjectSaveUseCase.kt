/*
 * Builds a timeline from the given visual medias, wraps it in a new project record and stores both
 * through the timeline storage repository. TimelineBuilder makes the timeline, and its id links
 * the project to it. The base use case receives the disk dispatcher and the crash reporter.
 */
package io.invideo.shared.features.project.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.converter.createProjectName
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.features.timelineStorage.domain.data.Metadata
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.domain.data.Source
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.timelineinteraction.data.Media

class ProjectSaveUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineStorageRepository: ITimelineStorageRepository,
    private val timelineBuilder: TimelineBuilder
) : SuspendUseCase<ProjectSaveUseCase.Params, ProjectModel>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {
    class Params(
        val projectId: String,
        val medias: List<Media.VisualMedia>
    )

    /**
     * The medias list must not be empty, because the thumbnail reads medias[0]. The returned model
     * is the same object passed to createProject.
     */
    override suspend fun execute(parameter: Params): ProjectModel {
        val timeline: Timeline = timelineBuilder.buildTimeline(parameter.medias)

        /**
         * Every new project starts as not pro, with a generated name and the CreateNew source.
         */
        val projectModel = ProjectModel(
            id = parameter.projectId,
            thumbnail = parameter.medias[0].path,
            timelineId = timeline.id.value,
            isPro = false,
            name = createProjectName(),
            metadata = Metadata(Source.CreateNew)
        )

        /**
         * Storage runs only after the timeline is fully built. Any exception from building or
         * storing leaves execute without a return value.
         */
        timelineStorageRepository.createProject(
            projectModel,
            timeline
        )

        return projectModel
    }
}
