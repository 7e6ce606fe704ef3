package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

/**
 * Sealed, so every event subtype is known at compile time and each supplies its own name.
 */
sealed class Event: AbstractEvent() {
    @Serializable
    public data class ApplyTransitionFilmr(
        public val applyAll: String?,
        public val name: String?,
        public val category: String?,
        public val duration: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_TRANSITION_FILMR
    }

    @Serializable
    public data class ApplyTransitionFilmrEditor(
        public val applyAll: String?,
        public val name: String?,
        public val category: String?,
        public val duration: Double?,
    ) : Event() {
        /**
         * Same fields as ApplyTransitionFilmr; only the returned event name differs.
         */
        override fun eventName(): EventName = EventName.APPLY_TRANSITION_FILMR_EDITOR
    }
}
