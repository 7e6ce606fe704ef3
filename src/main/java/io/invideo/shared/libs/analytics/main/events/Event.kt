package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Event : AbstractEvent() {

    @Serializable
    data class AddMediaFilmr(
        @SerialName(value = "num of media")
        val numOfMedia: Int,
        val source: String,
        val type: String,
        @SerialName(value = "user status")
        val userStatus: String,
    ) : Event() {
        /**
         * Each subclass supplies its own fixed EventName.
         */
        override fun eventName() = EventName.ADD_MEDIA_FILMR
    }

    @Serializable
    data class AddMoreMediaPopup(
        @SerialName(value = "option click")
        val optionClick: String,
    ) : Event() {
        override fun eventName() = EventName.ADD_MORE_MEDIA_POPUP
    }
}
