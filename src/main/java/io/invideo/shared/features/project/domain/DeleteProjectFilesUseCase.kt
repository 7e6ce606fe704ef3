/*
 * Use case that deletes a project's files by project id through the repository; the disk
 * dispatcher and crash reporter are only handed to the SuspendUseCase base.
 */
package io.invideo.shared.features.project.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class DeleteProjectFilesUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val projectFileRepository: IProjectFileRepository,
) : SuspendUseCase<DeleteProjectFilesUseCase.Params, Unit>(
        appDispatchers.disk,
        crashReporter
    ) {

    class Params(val projectId: String)

    override suspend fun execute(parameter: Params) {
        projectFileRepository.deleteProjectDir(parameter.projectId)
    }

}
