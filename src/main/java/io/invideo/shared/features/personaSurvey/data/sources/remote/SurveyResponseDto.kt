/*
 * Serializable payload holding the single string code returned for a survey response.
 */
package io.invideo.shared.features.personaSurvey.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class SurveyResponseDto(
    val code: String,
)
