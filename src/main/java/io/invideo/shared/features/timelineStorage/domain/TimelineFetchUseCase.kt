/*
 * Declares what a project fetch takes and returns; subclasses supply the loading, and the
 * SuspendUseCase base runs it with the given crash reporter.
 */
package io.invideo.shared.features.timelineStorage.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.presentation.ProjectInfo
import io.invideo.shared.libs.editor.timeline.Timeline

/**
 * Loads a stored project and its timeline on the disk dispatcher.
 */
abstract class TimelineFetchUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
) : SuspendUseCase<TimelineFetchUseCase.Param, TimelineFetchUseCase.Project>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter,
) {
    /**
     * Names the project to load.
     */
    data class Param(val projectInfo: ProjectInfo)

    /**
     * The result pairs the stored project model with its timeline.
     */
    data class Project(val projectModel: ProjectModel, val timeline: Timeline)
}
