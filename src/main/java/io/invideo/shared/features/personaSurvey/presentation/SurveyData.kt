/*
 * Four survey identifiers that toRequestDto turns into a request.
 */
package io.invideo.shared.features.personaSurvey.presentation

data class SurveyData(
    val userId: String,
    val formId: String,
    val deviceId: String,
    val responseId: String
)
