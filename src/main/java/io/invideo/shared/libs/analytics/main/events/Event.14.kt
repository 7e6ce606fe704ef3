package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Event : AbstractEvent() {
    @Serializable
    class ChooseATemplate : Event() {
        override fun eventName() = EventName.CHOOSE_A_TEMPLATE
    }

    @Serializable
    class ChooseMedia : Event() {
        override fun eventName() = EventName.CHOOSE_MEDIA
    }

    @Serializable
    data class ClickLogin(
        @SerialName("via") val source: String,
    ) : Event() {
        override fun eventName() = EventName.CLICK_LOGIN_FILMR
    }

    @Serializable
    class ClickPersonaSurvey : Event() {
        override fun eventName() = EventName.CLICK_PERSONA_SURVEY
    }

    @Serializable
    class ClickProjectsTab : Event() {
        override fun eventName() = EventName.CLICK_PROJECTS_TAB_FILMR
    }
}
