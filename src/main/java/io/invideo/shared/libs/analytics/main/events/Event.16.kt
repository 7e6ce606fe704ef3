package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

/**
 * Each subtype supplies its name through eventName(); its constructor properties are what gets
 * serialized.
 */
internal sealed class Event : AbstractEvent() {

    // +++++ MEDIA +++++
    @Serializable
    data class DeleteElementFilmr(val mediaType: String?, val method: String?) : Event() {
        override fun eventName() = EventName.DELETE_ELEMENT_FILMR
    }


    /**
     * Carries no properties, so the event name alone identifies it.
     */
    @Serializable
    class DragToSwapFilmr() : Event() {
        override fun eventName() = EventName.DRAG_TO_SWAP_FILMR
    }

    @Serializable
    data class DuplicateElementFilmr(val mediaType: String?, val layerNumber: Int) : Event() {
        override fun eventName() = EventName.DUPLICATE_ELEMENT_FILMR
    }

}
