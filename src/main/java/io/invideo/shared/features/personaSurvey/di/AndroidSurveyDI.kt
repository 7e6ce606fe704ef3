/*
 * Public entry point that hands out a survey view model through the internal Koin-backed helper.
 */
package io.invideo.shared.features.personaSurvey.di

import io.invideo.shared.features.personaSurvey.presentation.SurveyViewModel

fun createSurveyViewModel(): SurveyViewModel = createSurveyVM()
