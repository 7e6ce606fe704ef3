/*
 * Describes media placed on an interaction timeline as a serializable sealed hierarchy of visual
 * or audio items, each giving a path and a length in milliseconds.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Media {
    abstract val path: String
    abstract val durationInMs: Long

    /**
     * Play duration defaults to the given duration, so decoding {"duration": 4000} without
     * "play_duration" yields a playDuration of 4000 starting at 0.
     */
    @Serializable
    data class VisualMedia(
        override val path: String,
        @SerialName("duration")
        override val durationInMs: Long = DEFAULT_MEDIA_DURATION_MS,
        val id: Long = 0,
        @SerialName("media_type")
        val mediaType: MediaType,
        @SerialName("media_size")
        val mediaSize: MediaSize = MediaSize.DEFAULT,
        @SerialName("asset_id")
        val assetId: String? = null,
        @SerialName("play_start_time")
        val playStartTime: Long = 0,
        @SerialName("play_duration")
        val playDuration: Long = durationInMs,
        val name: String? = null,
    ) : Media()

    /**
     * Unlike visual media, duration and name have no defaults and must be present.
     */
    @Serializable
    data class AudioMedia(
        override val path: String,
        @SerialName("duration")
        override val durationInMs: Long,
        @SerialName("play_start_time")
        val playStartTime: Long = 0,
        @SerialName("play_duration")
        val playDuration: Long = durationInMs,
        val name: String,
        @SerialName("is_pro")
        val isPro: Boolean = false,
    ) : Media()
}
