package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

/**
 * Analytics events, each holding its payload fields and reporting its event name.
 */
sealed class Event : AbstractEvent() {

    /**
     * Property names become serialized payload keys, so renaming a field changes the reported
     * data.
     */
    @Serializable
    data class ApplyVolumeFilmrEditor(
        val mediaType: String?,
        val applyAll: String?,
        val muted: Boolean?,
        val volumeLevel: Double?,
    ) : Event() {
        override fun eventName() = EventName.APPLY_VOLUME_FILMR_EDITOR
    }

    @Serializable
    data class ChangeBackgroundFilmr(
        val type: String?,
    ) : Event() {
        override fun eventName() = EventName.CHANGE_BACKGROUND_FILMR
    }

    @Serializable
    data class ChangeElementSpeed(
        val mediaType: String?,
    ) : Event() {
        /**
         * The reported name adds a FILMR suffix that the class name lacks.
         */
        override fun eventName() = EventName.CHANGE_ELEMENT_SPEED_FILMR
    }
}
