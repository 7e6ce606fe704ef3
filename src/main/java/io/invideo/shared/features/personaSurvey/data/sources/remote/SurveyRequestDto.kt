/*
 * Defines the JSON body of a persona survey submission, mapping the Kotlin property names to
 * snake_case keys.
 */
package io.invideo.shared.features.personaSurvey.data.sources.remote

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sent as event_name whenever the caller leaves eventName unset.
 */
private const val DEFAULT_EVENT_NAME = "Submit JTBD Survey Filmr"

@Serializable
data class SurveyRequestDto(
    @SerialName("user_id")
    val userId: String,
    @SerialName("form_id")
    val formId: String,
    @SerialName("device_id")
    val deviceId: String,
    @SerialName("response_id")
    val responseId: String,
    @EncodeDefault
    @SerialName("is_guest_user")
    val isGuestUser: Boolean = false,
    @EncodeDefault
    @SerialName("event_name")
    val eventName: String = DEFAULT_EVENT_NAME
)
