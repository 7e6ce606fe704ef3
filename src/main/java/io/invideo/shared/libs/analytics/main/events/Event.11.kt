package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

/**
 * Sealed, so every Event subtype is declared in this package and module, and a when over Event can
 * be exhaustive.
 */
internal sealed class Event : AbstractEvent() {
    @Serializable
    data class ApplyTurnFilmr(
        val mediaType: String?,
        val type: String?,
    ) : Event() {
        override fun eventName(): EventName =
            EventName.APPLY_TURN_FILMR
    }

    @Serializable
    data class ApplyVolumeFilmr(
        val mediaType: String?,
        val applyAll: String?,
        val muted: String?,
        val volumeLevel: Double?,
    ) : Event() {
        override fun eventName(): EventName =
            EventName.APPLY_VOLUME_FILMR
    }
}
