package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

// Nested event types: each overrides the event name and carries its own payload.
sealed class Event : AbstractEvent() {

    @Serializable
    data class SeeFeaturesFilmr(
        val gateway: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.SEE_FEATURES_FILMR
    }

    /**
     * Carries no payload of its own; its event name is what identifies it.
     */
    @Serializable
    class RedoFilmr : Event() {
        override fun eventName(): EventName = EventName.REDO_FILMR
    }

    /**
     * Both fields are nullable, so a search can be logged with neither a type nor a keyword.
     */
    @Serializable
    data class SearchElementFilmr(
        val type: String?,
        val keyword: String?,
    ) : Event() {
        override fun eventName(): EventName = EventName.SEARCH_ELEMENT_FILMR
    }

    @Serializable
    data class ScreenView(
        val screenName: String?,
    ) : Event() {
        override fun eventName(): EventName = EventName.SCREEN_VIEW
    }
}
