package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed, so every event type is declared in this file and each supplies its own EventName.
 */
sealed class Event : AbstractEvent() {
    /**
     * event properties:
     * - mediaType
     */
    @Serializable
    data class SplitElementFilmrEditor(
        val mediaType: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.SPLIT_ELEMENT_FILMR_EDITOR
    }


    /**
     * event properties:
     * - amount
     * - currency
     * - plan
     * - gateway
     */
    @Serializable
    data class StartSubscriptionFilmr(
        val amount: Double,
        @SerialName("currency")
        val currencyCode: String,
        val plan: String,
        val gateway: String
    ) : Event() {
        /**
         * currencyCode is serialized under the key "currency", so renaming the Kotlin field leaves
         * the sent key unchanged.
         */
        override fun eventName(): EventName = EventName.START_SUBSCRIPTION_FILMR
    }

    /**
     * event properties:
     * - isEditorUsingStateManagement
     */
    @Serializable
    data class StateManagementExperimentFilmr(
        val isEditorUsingStateManagement: Boolean,
    ) : Event() {
        override fun eventName(): EventName = EventName.STATE_MANAGEMENT_EXPERIMENT_FILMR
    }
}
