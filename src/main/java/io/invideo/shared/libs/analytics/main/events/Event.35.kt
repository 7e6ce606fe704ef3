package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Event: AbstractEvent() {

    @Serializable
    data class UpgradeSubscriptionFilmr(
        val plan: String,
        val gateway: String
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.UPGRADE_SUBSCRIPTION_FILMR
        }
    }

    @Serializable
    data class UploadMediaFilmr(
        @SerialName("num_of_media")
        val numOfMedia: Int?,
        @SerialName("user_status")
        val userStatus: Int?,
        @SerialName("is_rearranged")
        val isRearranged: String?,
        val type: List<String>?,
        val source: List<String>?,
        val extension: List<String>?
    ) : Event() {
        override fun eventName(): EventName {
            return EventName.UPLOAD_MEDIA_FILMR
        }
    }

    /**
     * Each subclass returns one fixed EventName; internal hides it from other modules.
     */
    internal abstract fun eventName(): EventName
}
