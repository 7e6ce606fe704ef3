/*
 * Posts a persona survey response as JSON to the persona/save_response path under the configured
 * base URL and decodes the reply body as a SurveyResponseDto.
 */
package io.invideo.shared.features.personaSurvey.data.sources.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders

class SurveyRemoteDataSource(
    private val client: HttpClient,
    private val baseInvideoUrl: String
) {
    suspend fun sendSurveyInformationToAmplitude(
        requestDto: SurveyRequestDto
    ): SurveyResponseDto = client.post("$baseInvideoUrl/persona/save_response") {
        // The JSON content type tells the client's serializer how to encode requestDto in the
        // request body.
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        setBody(requestDto)
    }.body<SurveyResponseDto>()
}
