package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Event : AbstractEvent() {

    /**
     * Only musicLayer is renamed when serialized; other keys keep their Kotlin property names.
     */
    @Serializable
    data class AddMusicFilmr(
        @SerialName("music_layer") val musicLayer: Int?,
        val tab: String?,
        val library: String?,
        val theme: String?,
        val isFavorite: String?,
        val replace: Boolean?,
    ) : Event() {
        override fun eventName(): EventName = EventName.ADD_MUSIC_FILMR
    }

}
