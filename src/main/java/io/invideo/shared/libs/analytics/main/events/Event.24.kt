package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

sealed class Event : AbstractEvent() {
    @Serializable
    data class PreviewTemplate(
        @SerialName("Template ID")
        val templateId: String, // Template ID
        @SerialName("Category")
        val category: String, // Template Category name
        @SerialName("Category Number")
        val categoryNumber: String, // Template Category number
    ): Event() {
        override fun eventName(): EventName = EventName.PREVIEW_TEMPLATE_FILMR

    }

    @Serializable
    data class RearrangeTimelineElementFilmr(
        val mediaType: String?,
    ): Event() {
        override fun eventName(): EventName  = EventName.REARRANGE_TIMELINE_ELEMENT_FILMR
    }

    @Serializable
    data class PushUserPropertyFilmrEvent(
        // Map of key -> value
        @Transient
        val userProperties: Map<String, Any>? = null
    ) : Event() {
        override fun eventName(): EventName = EventName.PUSH_USER_PROPERTY_FILMR

        override fun buildParamsMap(): Map<String, Any>? {
            // Build our custom parameters and merge in with super's params
            val topLevelParams = userProperties ?: emptyMap()
            // Keys from userProperties override same-named keys from super; if both are empty, the
            // result is null rather than an empty map.
            return super.buildParamsMap().orEmpty().plus(topLevelParams).ifEmpty { null }
        }
    }

}
