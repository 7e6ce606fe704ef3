package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Event : AbstractEvent() {

    /**
     * Serialized keys are "via" and "User Name", so renaming the Kotlin properties leaves the
     * emitted keys unchanged.
     */
    @Serializable
    data class SignUpSuccess(
        @SerialName("via") val source: String,
        @SerialName("User Name") val name: String
    ) : Event() {

        override fun eventName() = EventName.SIGNUP_SUCCESS_FILMR

    }

    @Serializable
    data class SignUpFailure(
        @SerialName("via") val source: String
    ) : Event() {

        override fun eventName() = EventName.SIGNUP_FAILURE_FILMR

    }

    @Serializable
    data class SplitElementFilmr(
        val mediaType: String?,
        val splitTime: Double,
        val layerNumber: Int
    ) : Event() {

        override fun eventName() = EventName.SPLIT_ELEMENT_FILMR

    }
}
