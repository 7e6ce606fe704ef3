/*
 * Looks up a timeline's personal identity model by id through the repository, executed by the
 * SuspendUseCase base.
 */
package io.invideo.shared.features.timelineStorage.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.domain.data.TimelineIdentityModel

/**
 * Unlike GetProjectModelUseCase, this passes appDispatchers.cpu rather than disk to the base
 * class.
 */
internal class TimelineWithIdentityUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineStorageRepository: ITimelineStorageRepository,
) : SuspendUseCase<TimelineWithIdentityUseCase.Param, TimelineIdentityModel>(appDispatchers.cpu, crashReporter) {

    override suspend fun execute(parameter: Param): TimelineIdentityModel {
       return timelineStorageRepository.getTimelinePersonalIdentity(parameter.id)
    }

    /**
     * The id is passed unchanged to getTimelinePersonalIdentity.
     */
    data class Param(val id: String)
}
