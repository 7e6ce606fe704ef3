package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Event : AbstractEvent() {

    internal abstract fun eventName(): EventName

    /**
     * Payload keys come from the SerialName strings, so properties can be renamed without changing
     * what is sent.
     */
    @Serializable
    data class SelectTemplate(
        @SerialName("Template ID")
        val templateId : String,
        @SerialName("Category")
        val category : String,
        @SerialName("Category Number")
        val categoryNumber : String,
        @SerialName("Lock Clip Support")
        val lockClipSupport: Boolean,
    ) : Event() {
        override fun eventName(): EventName = EventName.SELECT_TEMPLATE_FILMR
    }

    /**
     * Without SerialName, property names are the payload keys; renaming one changes the output.
     */
    @Serializable
    data class ShareVideo(
        val project: String?,
        val fps: String?,
        val resolution: String?,
        val medium: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.SHARE_VIDEO_FILMR
    }

}
