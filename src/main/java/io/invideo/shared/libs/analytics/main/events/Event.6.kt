package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

/**
 * Sealed, so every event subclass is declared in this file, each tying its serialized fields to
 * one EventName.
 */
internal sealed class Event : AbstractEvent() {

    /**
     * Every field is nullable, so the event can be built when a property is unknown.
     */
    @Serializable
    data class ApplyAdjustmentFilmrEditor(
        val mediaType: String?,
        val type: String?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_ADJUSTMENT_FILMR_EDITOR
    }

    @Serializable
    data class ApplyEffectFilmr(
        val mediaType: String?,
        val applyAll: String?,
        val name: String?,
        val tab: String?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_EFFECT_FILMR
    }

}
