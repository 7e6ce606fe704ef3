/*
 * Deletes a project's directory through the template repository, running as a suspend use case on
 * the disk dispatcher with the given crash reporter.
 */
package io.invideo.shared.features.template.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class DeleteProjectFolderUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val loadTemplateRepository: ILoadTemplateRepository,
) :
    SuspendUseCase<DeleteProjectFolderUseCase.Param, Unit>(
        dispatcher = appDispatchers.disk,
        crashReporter = crashReporter
    ) {

    override suspend fun execute(parameter: Param) {
        loadTemplateRepository.deleteProjectDir(projectId = parameter.projectId)
    }

    /**
     * Wraps the single project id so the use case fits the one-parameter SuspendUseCase contract.
     */
    data class Param(
        val projectId: String
    )
}
