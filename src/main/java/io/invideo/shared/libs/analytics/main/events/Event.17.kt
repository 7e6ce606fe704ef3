package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Event : AbstractEvent() {

    @Serializable
    data class DuplicateElementFilmrEditor(
        val mediaType: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.DUPLICATE_ELEMENT_FILMR_EDITOR
    }

    @Serializable
    class EditTextFilmr : Event() {
        override fun eventName(): EventName = EventName.EDIT_TEXT_FILMR
    }

    /**
     * Encoded under the key "Editor Variant", so renaming the property keeps the payload key
     * unchanged.
     */
    @Serializable
    data class EditorExperimentFilmr(
        @SerialName("Editor Variant") val editorVariant: String
    ) : Event() {
        override fun eventName(): EventName = EventName.EDITOR_EXPERIMENT_FILMR
    }

}
