/*
 * Streams the stored project list. Every list emitted by the timeline storage repository is
 * wrapped in Ok, so each update reaches collectors as a success.
 */
package io.invideo.shared.features.project.domain

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ProjectFetchUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineStorageRepository: ITimelineStorageRepository,
) : FlowUseCase<Unit, List<ProjectModel>>(
    appDispatchers.disk,
    crashReporter
) {

    override fun execute(parameters: Unit): Flow<Result<List<ProjectModel>, Throwable>> =
        timelineStorageRepository.getProjects().map {
            // This mapping never produces Err; an empty list becomes Ok of an empty list, and
            // upstream exceptions are not caught here.
            Ok(it)
        }

}
