/*
 * Reads a single project model by its string id, running the repository lookup through the
 * SuspendUseCase base on the disk dispatcher.
 */
package io.invideo.shared.features.timelineStorage.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel

internal class GetProjectModelUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineStorageRepository: ITimelineStorageRepository,
) : SuspendUseCase<GetProjectModelUseCase.Param, ProjectModel>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param): ProjectModel {
       return timelineStorageRepository.getProject(parameter.projectId)
    }

    /**
     * This overload wraps the raw id in Param and delegates to the base invoke, which returns
     * either the ProjectModel or a Throwable as a Result.
     */
    suspend operator fun invoke(projectId: String): Result<ProjectModel, Throwable> {
        return invoke(Param(projectId))
    }

    data class Param(val projectId: String)
}
