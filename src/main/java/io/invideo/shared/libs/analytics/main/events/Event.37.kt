package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

// ZoomInOutTimelineFilmr carries a nullable zoom type and reports its event name.
internal sealed class Event : AbstractEvent() {

    /**
     * zoomType has no default, so callers must pass it explicitly, even null.
     */
    @Serializable
    data class ZoomInOutTimelineFilmr(
        val zoomType: String?,
    ) : Event() {
        /**
         * The event name is fixed; it is the same for every zoomType, including null.
         */
        override fun eventName(): EventName =
            EventName.ZOOM_IN_OUT_TIMELINE_FILMR
    }

}
