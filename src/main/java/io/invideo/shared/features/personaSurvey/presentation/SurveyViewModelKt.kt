/*
 * Maps SurveyData to SurveyRequestDto. JvmName fixes the JVM class name for Java callers.
 */
@file:JvmName("SurveyViewModelKt")

package io.invideo.shared.features.personaSurvey.presentation

import io.invideo.shared.features.personaSurvey.data.sources.remote.SurveyRequestDto

internal fun SurveyData.toRequestDto(): SurveyRequestDto {
    return SurveyRequestDto(userId, formId, deviceId, responseId)
}
