package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each subclass reports its own fixed EventName through eventName().
 */
sealed class Event(
) : AbstractEvent() {

    /**
     * Only musicLayer is serialized under a renamed key, "music_layer"; the other fields keep
     * their Kotlin names, and all may be null.
     */
    @Serializable
    data class AddMusicFilmrEditor(
        @SerialName("music_layer")
        val musicLayer: Int?,
        val tab: String?,
        val library: String?,
        val theme: String?,
        val isFavorite: String?,
        val replace: Boolean?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.ADD_MUSIC_FILMR_EDITOR
        }
    }

    @Serializable
    data class AddPipFilmr(
        val source: String?,
        val type: String?,
        val extension: String?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.ADD_PIP_FILMR
        }
    }

}
