/*
 * Loads a project and then its timeline from the repository by their separate ids and pairs them.
 * It has no fallback, so a failure in either lookup leaves execute as an exception.
 */
package io.invideo.shared.features.timelineStorage.domain

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

internal class TimelineFetchUseCaseImpl(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineStorageRepository: ITimelineStorageRepository,
) : TimelineFetchUseCase(appDispatchers, crashReporter) {

    override suspend fun execute(parameter: Param): Project {
        // Because the project is fetched first, a failing project lookup skips the timeline read
        // entirely.
        val project = parameter.projectInfo.projectId.value.let {
            timelineStorageRepository.getProject(id = it)
        }

        val timeline = parameter.projectInfo.timelineId.value.let {
            timelineStorageRepository.getTimeline(id = it)
        }

        return Project(
            projectModel = project,
            timeline = timeline,
        )
    }
}
