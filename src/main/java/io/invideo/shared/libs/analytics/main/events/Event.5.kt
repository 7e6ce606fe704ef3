package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

@Serializable
sealed class Event : AbstractEvent() {

    /************************ Filmr Events ************************/

    @Serializable
    data class AddVoiceoverFilmr(
        val duration: Double?
    ) : Event() {
        override fun eventName() = EventName.ADD_VOICEOVER_FILMR
    }

    @Serializable
    data class ApplyAdjustmentFilmr(
        val mediaType: String?,
        val type: String?,
        val intensity: Double?
    ) : Event() {
        override fun eventName() = EventName.APPLY_ADJUSTMENT_FILMR
    }

}
