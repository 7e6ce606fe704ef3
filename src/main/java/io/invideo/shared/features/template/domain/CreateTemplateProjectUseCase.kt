/*
 * Builds and stores a new project from a template's timeline. Two use cases report whether the
 * timeline uses pro features and which thumbnail it has, and each result is unwrapped. A
 * ProjectModel is then assembled with the template's id and category as its source. The model is
 * saved together with the timeline and returned.
 */
package io.invideo.shared.features.template.domain

import com.github.michaelbull.result.unwrap

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.converter.createProjectName
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.features.timelineStorage.domain.data.Metadata
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.domain.data.Source
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.timelineservice.domain.FindThumbnailUseCase
import io.invideo.shared.libs.timelineservice.domain.HasProFeaturesUseCase

class CreateTemplateProjectUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val hasProFeaturesUseCase: HasProFeaturesUseCase,
    private val findThumbnailUseCase: FindThumbnailUseCase,
    private val timelineStorageRepository: ITimelineStorageRepository
) : SuspendUseCase<CreateTemplateProjectUseCase.Param, ProjectModel>(
    appDispatchers.disk, crashReporter
) {

    override suspend fun execute(parameter: Param): ProjectModel {
        val timeline = parameter.timeline
        // unwrap throws if either result is an error, so the exception leaves execute before
        // anything is stored.
        val hasProFeatures = hasProFeaturesUseCase(timeline).unwrap()
        val thumbnailUrl = findThumbnailUseCase(timeline).unwrap()
        // The project id is taken from the caller, not generated here, and timelineId ties the
        // stored project to the timeline saved with it.
        val projectModel = ProjectModel(
            id = parameter.projectId,
            thumbnail = thumbnailUrl,
            timelineId = timeline.id.value,
            isPro = hasProFeatures,
            name = createProjectName(),
            metadata = Metadata(
                source = Source.Template(
                    id = parameter.templateInfo.id,
                    categoryId = parameter.templateInfo.categoryId
                )
            ),
        )

        // Whatever createProject returns is not read, so the caller gets the model exactly as
        // built above.
        timelineStorageRepository.createProject(projectModel, timeline)

        return projectModel
    }

    data class Param(
        val projectId: String,
        val timeline: Timeline,
        val templateInfo: TemplateInfo
    )

    /**
     * Both values are copied into Source.Template, so the stored project records which template
     * and category it came from.
     */
    data class TemplateInfo(
        val id: String,
        val categoryId: String
    )
}
