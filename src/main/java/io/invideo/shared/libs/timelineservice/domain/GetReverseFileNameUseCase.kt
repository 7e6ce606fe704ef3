/*
 * Finds where a reversed copy of a video lives by asking the repository with the project id fixed
 * at construction and a fixed .mp4 extension. It returns that path together with an isExist flag.
 */
package io.invideo.shared.libs.timelineservice.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class GetReverseFileNameUseCase(
    private val projectId: String,
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineRepository: ITimelineRepository,
) : SuspendUseCase<String, ReverseFileData>(
    appDispatchers.disk,
    crashReporter,
) {

    override suspend fun execute(parameter: String): ReverseFileData =
        timelineRepository.getReverseVideoPath(
            originalPath = parameter,
            projectId = projectId,
            ext = ".mp4",
        )
}
