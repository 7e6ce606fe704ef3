package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Event : AbstractEvent() {

    /**
     * Nullable fields use spaced SerialName keys in the serialized payload.
     */
    @Serializable
    data class ExportFail(
        val project: String,
        val fps: String,
        val resolution: String,
        @SerialName("Creation Source")
        val creationSource: String?,
        @SerialName("Template ID")
        val templateId: String?,
        @SerialName("Category Number")
        val templateCategoryId: String?
    ) : Event() {
        /**
         * Export failures are reported under the RENDER_FAIL event name.
         */
        override fun eventName() = EventName.RENDER_FAIL
    }

}
