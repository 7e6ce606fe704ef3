package io.invideo.shared.libs.analytics.main.events

import kotlinx.serialization.Serializable

/**
 * Analytics events. The share-video outcome events, ShareVideoFail and ShareVideoSuccess,
 * each carry the project, fps, resolution and medium of a share attempt and report their
 * own EventName.
 */
sealed class Event : AbstractEvent() {
    /**
     * Property names become serialized keys, so renaming one changes the payload.
     */
    @Serializable
    data class ShareVideoFail(
        val project: String?,
        val fps: String?,
        val resolution: String?,
        val medium: String?
    ) : Event() {
        /**
         * The event name is all that separates this from ShareVideoSuccess, whose fields are
         * identical.
         */
        override fun eventName(): EventName = EventName.SHARE_VIDEO_FAIL_FILMR
    }

    @Serializable
    data class ShareVideoSuccess(
        val project: String?,
        val fps: String?,
        val resolution: String?,
        val medium: String?
    ) : Event() {
        override fun eventName(): EventName = EventName.SHARE_VIDEO_SUCCESS_FILMR
    }
}
