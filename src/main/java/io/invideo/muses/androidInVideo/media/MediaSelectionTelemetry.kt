/*
 * Turns media-picker actions into analytics events. Each method builds one Event from its
 * arguments and passes it to the injected EventAnalytics, and no state is kept between calls.
 */
package io.invideo.muses.androidInvideo.media

import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

class MediaSelectionTelemetry(private val analytics: EventAnalytics) {

    fun eventAddPIP(
        source: String,
        type: String,
        fileExtension: String,
    ) {
        analytics.log(
            Event.AddPipFilmr(
                source,
                type,
                fileExtension
            )
        )
    }

    fun eventAddBaseMedia(
        mediaCount: Int,
        isRearranged: Boolean,
        types: List<String>,
        sources: List<String>,
        extensions: List<String>,
    ) {
        // The rearranged flag is sent as the text "true" or "false", and the second field is
        // always null.
        analytics.log(
            Event.UploadMediaFilmr(
                mediaCount,
                null,
                if (isRearranged) "true" else "false",
                types,
                sources,
                extensions,
            )
        )
    }


    fun eventTapCamera() {
        analytics.log(
            Event.TapCamera
        )
    }
}
