package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

// Analytics events. Each nested type carries its data and reports its event name.
internal sealed class Event : AbstractEvent() {
    // Subscription failure for the given plan and gateway
    @Serializable
    data class SubscriptionFailFilmr(
        val plan: String,
        val gateway: String,
    ) : Event() {
        /**
         * The name is fixed per type and never depends on plan or gateway.
         */
        override fun eventName(): EventName = EventName.SUBSCRIBE_FAIL_FILMR
    }

    // Subscription switch to the given plan and gateway
    @Serializable
    data class SwitchPlanFilmr(
        val plan: String,
        val gateway: String,
    ) : Event() {
        override fun eventName(): EventName = EventName.SWITCH_PLAN_FILMR
    }

    /**
     * Dimension switch; either from or to may be null, so consumers must handle a missing side.
     */
    @Serializable
    data class SwitchDimensionFilmr(
        val from: String?,
        val to: String?,
    ) : Event() {
        override fun eventName(): EventName = EventName.SWITCH_DIMENSION_FILMR
    }
}
