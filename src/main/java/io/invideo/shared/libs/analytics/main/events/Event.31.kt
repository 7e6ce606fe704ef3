package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Event : AbstractEvent() {

    @Serializable
    object TapCamera : Event() {
        override fun eventName(): EventName {
            return EventName.TAP_CAMERA_FILMR
        }
    }

    @Serializable
    class TapAnimateFilmr : Event() {
        override fun eventName(): EventName {
            return EventName.TAP_ANIMATE_FILMR
        }
    }

    @Serializable
    data class TapExport(
        val project: String,
        @SerialName("Creation Source") val creationSource: String?,
        @SerialName("Template ID") val templateId: String?,
        @SerialName("Category Number") val templateCategoryId: String?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.TAP_EXPORT
        }
    }

    @Serializable
    data class TapExportOldFilmr(
        val project: String?,
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.TAP_EXPORT_OLD_FILMR
        }
    }
}
