/*
 * Reports sticker searches to the injected analytics as a search-element event tagged "sticker",
 * with an optional query.
 */
package io.invideo.shared.feature.sticker

import io.invideo.shared.libs.analytics.core.BaseEvent
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

data class StickerTelemetry(
    private val analytics: EventAnalytics
) {
    internal fun eventSearchSticker(query: String? = null) {
        analytics.log(Event.SearchElementFilmr("sticker", query))
    }
}
