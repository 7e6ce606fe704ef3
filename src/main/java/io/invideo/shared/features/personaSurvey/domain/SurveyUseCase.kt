/*
 * Use case that passes a survey request to the remote data source and returns its response. It
 * gives the network dispatcher and the crash reporter to the SuspendUseCase base.
 */
package io.invideo.shared.features.personaSurvey.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.personaSurvey.data.sources.remote.SurveyRemoteDataSource
import io.invideo.shared.features.personaSurvey.data.sources.remote.SurveyRequestDto
import io.invideo.shared.features.personaSurvey.data.sources.remote.SurveyResponseDto

class SurveyUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val remoteDataSource: SurveyRemoteDataSource,
) : SuspendUseCase<SurveyRequestDto, SurveyResponseDto>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {

    /**
     * Returns the data source's response unchanged. Callers reach this through the base class's
     * invoke, as SurveyViewModel does.
     */
    override suspend fun execute(parameter: SurveyRequestDto): SurveyResponseDto {
        return remoteDataSource.sendSurveyInformationToAmplitude(parameter)
    }
}
