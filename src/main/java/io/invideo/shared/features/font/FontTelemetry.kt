/*
 * Logs font search events to analytics as element searches tagged "font".
 */
package io.invideo.shared.features.font

import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

data class FontTelemetry(private val analytics: EventAnalytics) {

    internal fun eventSearchFont(query: String?) {
        analytics.log(Event.SearchElementFilmr("font", query))
    }

    /**
     * Public overload that logs a search with no query.
     */
    fun eventSearchFont() {
        eventSearchFont(null)
    }
}
