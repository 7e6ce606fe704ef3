/*
 * Registers the survey feature's objects with Koin and offers helpers that fetch them from the
 * shared container.
 */
package io.invideo.shared.features.personaSurvey.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.personaSurvey.SurveyTelemetry
import io.invideo.shared.features.personaSurvey.data.sources.remote.SurveyRemoteDataSource
import io.invideo.shared.features.personaSurvey.domain.SurveyUseCase
import io.invideo.shared.features.personaSurvey.presentation.SurveyViewModel
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.dsl.module

internal fun createSurveyVM(): SurveyViewModel {
    return getKoinInstance().get<SurveyViewModel>()
}

fun getSurveyTelemetry(): SurveyTelemetry {
    return getKoinInstance().get<SurveyTelemetry>()
}

/**
 * Every binding is a factory, so each lookup builds a new instance instead of reusing one.
 */
val surveyModule = module {
    factory { SurveyTelemetry(get()) }
    // The data source gets the invideo base URL taken from the BaseUrls binding.
    factory { SurveyRemoteDataSource(get(), get<BaseUrls>().invideo) }
    factory { SurveyUseCase(get(), get(), get()) }
    factory { SurveyViewModel(get()) }
}
