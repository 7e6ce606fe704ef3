/*
 * Logs an Apple Music search as an analytics search event of type "itunesmusic", with the query as
 * keyword.
 */
package io.invideo.shared.features.appleMusic

import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

data class AppleMusicTelemetry internal constructor(private val analytics: EventAnalytics) {
    internal fun eventSearchAppleMusic(query: String?) = analytics.log(
        event = Event.SearchElementFilmr(
            type = "itunesmusic",
            keyword = query
        )
    )

    /**
     * Public form logs the search with a null keyword.
     */
    fun eventSearchAppleMusic() = eventSearchAppleMusic(null)
}
