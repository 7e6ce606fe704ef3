package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

/**
 * Sealed, so every event is declared in this package and module, and each returns one fixed
 * EventName.
 */
sealed class Event : AbstractEvent() {

    /**
     * All fields are nullable, so an event can be sent with any value unknown.
     */
    @Serializable
    data class ApplyFiltersFilmrEditor(
        val mediaType: String?,
        val applyAll: String?,
        val name: String?,
        val tab: String?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.APPLY_FILTERS_EDITOR_FILMR
        }
    }

    @Serializable
    data class ApplyGrainsFilmr(
        val mediaType: String?,
        val amount: Double?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.APPLY_GRAINS_FILMR
        }
    }
}
