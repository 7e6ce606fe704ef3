package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Event : AbstractEvent() {

    /**
     * The source property is serialized under the key "via", so payloads carry "via" rather than
     * "source".
     */
    @Serializable
    data class ClickSignUp(
        @SerialName(value = "via") val source: String,
    ) : Event() {

        override fun eventName() = EventName.CLICK_SIGNUP_FILMR
    }

    /**
     * This is a plain class because it has no properties, and a data class needs at least one.
     */
    @Serializable
    class ClickTemplatesTab : Event() {

        override fun eventName() = EventName.CLICK_TEMPLATES_TAB_FILMR
    }

    @Serializable
    data class CompareBeforeAfter(
        val action: String,
    ) : Event() {

        override fun eventName() = EventName.COMPARE_BEFORE_AFTER_FILMR
    }

    @Serializable
    data class DeleteElementEditorFilmr(val mediaType : String?, val method : String?) : Event() {

        override fun eventName() = EventName.DELETE_ELEMENT_EDITOR_FILMR
    }
}
