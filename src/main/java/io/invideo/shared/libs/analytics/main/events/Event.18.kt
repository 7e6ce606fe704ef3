package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Analytics events; each type carries its serialized fields and reports its EventName.
sealed class Event : AbstractEvent() {

    /**
     * Every field may be null, and keys are the plain property names.
     */
    @Serializable
    data class ExportCancelInitial(
        val project: String?,
        val fps: String?,
        val resolution: String?,
    ) : Event() {
        override fun eventName() = EventName.RENDER_CANCEL_INITIAL
    }

    @Serializable
    data class ExportCancel(
        val project: String,
        val fps: String,
        val resolution: String,
        @SerialName("Creation Source")
        val creationSource: String?,
        @SerialName("Template ID")
        val templateId: String?,
        @SerialName("Category Number")
        val templateCategoryId: String?,
    ) : Event() {
        override fun eventName() = EventName.RENDER_CANCEL
    }
}
