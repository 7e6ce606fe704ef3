package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

// Analytics events: serializable variants (tap subscription, canvas size toggle, and paywall trigger),
// each supplying its own event name.
sealed class Event : AbstractEvent() {

    /**
     * Property names become the serialized keys, so renaming plan or gateway changes the logged
     * payload.
     */
    @Serializable
    data class TapSubscriptionFilmr(val plan: String, val gateway: String) :
        Event() {
        override fun eventName() = EventName.TAP_SUBSCRIPTION_FILMR
    }

    /**
     * Either size may be null, so readers must accept a missing value.
     */
    @Serializable
    data class ToggleCanvasSizeFilmr(val from: String?, val to: String?) :
        Event() {
        override fun eventName() = EventName.TOGGLE_CANVAS_SIZE_FILMR
    }

    @Serializable
    data class TriggerPaywall(val source: String?) :
        Event() {
        override fun eventName() = EventName.TRIGGER_PAYWALL_FILMR
    }

}
