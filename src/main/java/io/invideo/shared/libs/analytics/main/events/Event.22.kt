package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed class Event: AbstractEvent() {

    @Serializable
    internal data class LoadFilmr(

        @SerialName("Editor Variant")
        val editorVariant: String?
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.LOAD_FILMR
        }
    }

    /**
     * Success and failure both send the source under "via", so the Kotlin name source never
     * reaches the payload.
     */
    @Serializable
    internal data class LoginSuccess(

        @SerialName("via")
        val source: String
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.LOGIN_SUCCESS_FILMR
        }
    }

    @Serializable
    internal data class LoginFailure(

        @SerialName("via")
        val source: String
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.LOGIN_FAILURE_FILMR
        }
    }

    @Serializable
    internal data class MoveElementFilmr(

        val mediaType: String?

    ) : Event() {
        override fun eventName(): EventName {
            return EventName.MOVE_ELEMENT_FILMR
        }
    }
}
