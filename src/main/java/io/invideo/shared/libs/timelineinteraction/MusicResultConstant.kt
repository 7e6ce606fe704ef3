package io.invideo.shared.libs.timelineinteraction

object MusicResultConstant {
    const val KEY_REQUEST = "musicRequest"
    const val KEY_BUNDLE = "musicData"
    /**
     * This value has a capital D, and keys are compared case-sensitively.
     */
    const val KEY_MUSIC_ANALYTICS_METADATA = "musicAnalyticsMetaData"
}
