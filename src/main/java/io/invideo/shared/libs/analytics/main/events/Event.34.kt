package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

sealed class Event : AbstractEvent() {

    @Serializable
    data class TrimElementFilmr(
        val mediaType: String?,
        val handle: String?,

    ) : Event() {
        override fun eventName(): EventName = EventName.TRIM_ELEMENT_FILMR
    }

    @Serializable
    data class TwoFingerActionFilmr(
        val mediaType: String?,
        ) : Event() {
        override fun eventName(): EventName = EventName.TWO_FINGER_ACTION_FILMR
    }

    /**
     * Not a data class and has no fields, so instances compare by identity and serialize as an
     * empty object.
     */
    @Serializable
    class UndoFilmr() : Event() {
        override fun eventName(): EventName = EventName.UNDO_FILMR
    }

}
