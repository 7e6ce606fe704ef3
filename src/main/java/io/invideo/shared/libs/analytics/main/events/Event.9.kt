package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Being sealed, a when over Event can list every subtype without an else branch.
 */
sealed class Event : AbstractEvent() {

    @Serializable
    data class ApplyGrainsFilmrEditor(
        val mediaType: String?,
        val amount: Double?,
        val intensity: Double?,
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_GRAINS_FILMR_EDITOR
    }

    /**
     * The property is serialized under the key "Name", capitalized, and the out-animation event
     * below uses the same key.
     */
    @Serializable
    data class ApplyInAnimationFilmr(
        @SerialName("Name") val name: String
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_IN_ANIMATION_FILMR
    }

    @Serializable
    data class ApplyOutAnimationFilmr(
        @SerialName("Name") val name: String
    ) : Event() {
        override fun eventName(): EventName = EventName.APPLY_OUT_ANIMATION_FILMR
    }
}
