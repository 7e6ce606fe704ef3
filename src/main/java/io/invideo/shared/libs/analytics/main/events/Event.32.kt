package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Analytics events. Each nested type carries its own serializable payload
 * and maps to an EventName.
 */
sealed class Event : AbstractEvent() {

    @Serializable
    data class TapProjectFilmr(
        val project: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.TAP_PROJECT_FILMR
    }

    /**
     * No payload fields, and as a plain class it compares by identity.
     */
    @Serializable
    class TapReplaceButtonFilmr : Event() {
        override fun eventName(): EventName = EventName.TAP_REPLACE_BUTTON_FILMR
    }

    /**
     * Payload keys are serialized as "From" and "To", not the property names, so renaming these
     * properties leaves the emitted keys unchanged.
     */
    @Serializable
    data class TapReplaceFilmr(
        @SerialName("From")
        val from: String,
        @SerialName("To")
        val to: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.TAP_REPLACE_FILMR
    }

    @Serializable
    data class TapStartFreeTrialFilmr(
        val plan: String,
        val gateway: String
    ) : Event() {
        override fun eventName(): EventName = EventName.TAP_START_FREE_TRIAL_FILMR
    }
}
