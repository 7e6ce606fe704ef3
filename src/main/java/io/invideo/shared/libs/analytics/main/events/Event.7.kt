package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

/**
 * Sealed, so a when over Event can be exhaustive.
 */
public sealed class Event : AbstractEvent() {

    @Serializable
    public data class ApplyEffectFilmrEditor public constructor(
        public val mediaType: String?,
        public val applyAll: String?,
        public val name: String?,
        public val tab: String?,
        public val intensity: Double?,
    ) : Event() {
        /**
         * Effect and filter events carry identical fields, so this returned name is the only thing
         * that tells them apart.
         */
        override fun eventName(): EventName = EventName.APPLY_EFFECT_EDITOR_FILMR
    }

    @Serializable
    public data class ApplyFiltersFilmr public constructor(
        public val mediaType: String?,
        public val applyAll: String?,
        public val name: String?,
        public val tab: String?,
        public val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_FILTERS_FILMR
    }
}
