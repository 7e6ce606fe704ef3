package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Analytics events: each nested type gives its event name and its serializable fields.
sealed class Event : AbstractEvent() {
    @Serializable
    data class AddPipFilmrEditor(
        val source: String?,
        val type: String?,
    ) : Event() {
        override fun eventName() = EventName.ADD_PIP_FILMR_EDITOR
    }

    /**
     * Declares no properties, so this event encodes no fields.
     */
    @Serializable
    class AddTextFilmr : Event() {
        override fun eventName() = EventName.ADD_TEXT_FILMR
    }

    /**
     * The keyword is serialized under the key "search keyword", with a space, rather than the
     * property name.
     */
    @Serializable
    data class AddStickerFilmr(
        @SerialName("search keyword")
        val searchKeyword: String?,
        val replace: Boolean?,
    ) : Event() {
        override fun eventName() = EventName.ADD_STICKER_FILMR
    }

}
