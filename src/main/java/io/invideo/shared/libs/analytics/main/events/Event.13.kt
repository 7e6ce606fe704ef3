package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Nested event types for changing the font alignment, colour, size and type.
// Each one reports its EventName and carries its payload, if any, as a
// serializable property.
sealed class Event : AbstractEvent() {
    /**
     * The payload key is "font", not the property name, so renaming fontName leaves the emitted
     * field unchanged.
     */
    @Serializable
    data class ChangeFontTypeFilmr(@SerialName("font") val fontName: String?) : Event() {
        override fun eventName() = EventName.CHANGE_FONT_TYPE_FILMR
    }

    @Serializable
    data class ChangeFontSizeFilmr(val size: Int?) : Event() {
        override fun eventName() = EventName.CHANGE_FONT_SIZE_FILMR
    }

    /**
     * Carries no payload, so only the event name identifies it.
     */
    @Serializable
    class ChangeFontColorFilmr : Event() {
        override fun eventName() = EventName.CHANGE_FONT_COLOR_FILMR
    }

    @Serializable
    data class ChangeFontAlignmentFilmr(val alignment: String?) : Event() {
        override fun eventName() = EventName.CHANGE_FONT_ALIGNMENT_FILMR
    }
}
