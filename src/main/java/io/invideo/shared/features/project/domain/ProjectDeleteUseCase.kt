/*
 * Deletes a project fully: first its stored timeline record, then its files through
 * DeleteProjectFilesUseCase, both keyed by the same project id.
 */
package io.invideo.shared.features.project.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository

class ProjectDeleteUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineStorageRepository: ITimelineStorageRepository,
    private val deleteProjectFilesUseCase: DeleteProjectFilesUseCase,
) : SuspendUseCase<ProjectDeleteUseCase.Params, Unit>(
    appDispatchers.disk,
    crashReporter
) {

    class Params(val projectId: String)

    override suspend fun execute(parameter: Params) {
        /**
         * This runs before file deletion, so if it throws, the project's files are left in place.
         */
        timelineStorageRepository.deleteProject(parameter.projectId)
        deleteProjectFilesUseCase(DeleteProjectFilesUseCase.Params(parameter.projectId))
    }

}
