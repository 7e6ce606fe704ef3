package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serializable analytics events, each tied to its EventName.
sealed class Event : AbstractEvent() {
    @Serializable
    data class OpenEditorFilmr(
        @SerialName("Source") public val source: String,
        @SerialName("project") public val projectId: String,
        @SerialName("Creation Source") public val creationSource: String,
        @SerialName("Template ID") public val templateId: String?,
        @SerialName("Category Number") public val templateCategoryId: String?,
    ): Event() {
        override fun eventName(): EventName = EventName.OPEN_EDTIOR_FILMR
    }

    /**
     * Carries no properties, so only its EventName distinguishes it.
     */
    @Serializable
    class PausePreviewFilmr : Event() {
        override fun eventName(): EventName = EventName.PAUSE_PREVIEW_FILMR
    }

    @Serializable
    class PersonaSurveyTriggeredFilmr : Event() {
        override fun eventName(): EventName = EventName.PERSONA_SURVEY_TRIGGERED_FILMR
    }

    @Serializable
    class PreviewFilmr : Event() {
        override fun eventName(): EventName = EventName.PREVIEW_FILMR
    }
}
