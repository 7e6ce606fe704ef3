package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Event : AbstractEvent() {

    @Serializable
    data class ExportProject(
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
        override fun eventName() = EventName.EXPORT_VIDEO
    }

    @Serializable
    data class ExportVideoOldFilmr(
        @SerialName("project") val projectId: String,
        @SerialName("added") val added: String,
        @SerialName("resolution") val resolution: String,
        @SerialName("user status")
        val userStatus: String,
        @SerialName("is gif") val isGif: String,
        @SerialName("fps") val fps: Int,
    ) : Event() {
        override fun eventName() = EventName.EXPORT_VIDEO_OLD_FILMR
    }
}
