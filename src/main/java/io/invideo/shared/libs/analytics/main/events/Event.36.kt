package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Event() : AbstractEvent() {

    @Serializable
    data class UploadMediaFilmrEditor constructor(
        @SerialName("num_of_media")
        val numOfMedia: Int?,
        @SerialName("user_status")
        val userStatus: Int?,
        @SerialName("is_rearranged")
        val isRearranged: String?,
        val type: List<String>?,
        val source: List<String>?
    ) : Event() {
        override fun eventName(): EventName = EventName.UPLOAD_MEDIA_FILMR_EDITOR
    }

    @Serializable
    data class ViewAllTemplates constructor(
        @SerialName("Category")
        val category: String,
        @SerialName("Category Number")
        val categoryNumber: String
    ) : Event() {
        override fun eventName(): EventName = EventName.VIEW_ALL_TEMPLATES_FILMR
    }
}
