package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed, so a when over Event can be exhaustive without an else branch.
 */
sealed class Event : AbstractEvent() {
    
    // FilmR Free Trial Success Event
    @Serializable
    data class FreeTrialSuccessFilmr(
        @SerialName("amount")
        val amount: Double,
        @SerialName("currency")
        val currencyCode: String,
        @SerialName("plan")
        val plan: String,
        @SerialName("gateway")
        val gateway: String
    ) : Event() {
        
        /**
         * Reports under the shared FREE_TRIAL_SUCCESS name, not a Filmr-specific one as the fail
         * event does.
         */
        override fun eventName(): EventName {
            return EventName.FREE_TRIAL_SUCCESS
        }
    }
    
    // FilmR Favourite Music Event
    @Serializable
    data class FavouriteMusicFilmr(
        val library: String?,
        val theme: String?
    ) : Event() {
        
        override fun eventName(): EventName {
            return EventName.FAVOURITE_MUSIC_FILMR
        }
    }

    // FilmR Free Trial Fail Event
    @Serializable
    data class FreeTrialFailFilmr(
        @SerialName("plan")
        val plan: String,
        @SerialName("gateway")
        val gateway: String
    ) : Event() {
        
        override fun eventName(): EventName {
            return EventName.FREE_TRIAL_FAIL_FILMR
        }
    }

}
