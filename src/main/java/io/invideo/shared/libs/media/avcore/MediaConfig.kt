/*
 * Data classes describing audio, video, combined and image formats; the isValid checks and the
 * validateConfig extensions decide whether probed media can be used.
 */
package io.invideo.shared.libs.media.avcore

import kotlin.math.min

/**
 * Probed or requested media formats. A value of -1 (0 for an unopened image) marks what could not
 * be read.
 */
sealed class MediaConfig {
    data class AudioConfig(
        val numChannels: Int,
        val sampleRate: Int,
        val bitrate: Int,
    ) : MediaConfig() {
        /**
         * Bitrate is not checked, so an unknown bitrate still counts as valid.
         */
        fun isValid() = numChannels > 0 && sampleRate > 0
    }

    data class VideoConfig(
        val width: Int,
        val height: Int,
        val bitrate: Int,
        val fps: Int,
        val rotation: Int = 0,
        val profile: Int = -1,
        val level: Int = -1,
    ) : MediaConfig() {
        /**
         * Only size is checked; validateConfig adds the 4K rule, so 3840x2160 passes with allow4k
         * and fails without it, its shorter side being exactly 2160.
         */
        fun isValid() = width > 0 && height > 0
    }

    /**
     * Either track may be null, for media with only audio or only video.
     */
    data class AVConfig(
        val videoConfig: VideoConfig?,
        val audioConfig: AudioConfig?,
    ) : MediaConfig()

    data class ImageConfig(
        val width: Int,
        val height: Int,
        val rotationAngle: Int = 0,
    ) : MediaConfig() {
        /**
         * Rotation is not checked, only the size.
         */
        fun isValid() = width > 0 && height > 0
    }
}

/** Shorter side of a 4K (2160p) frame. */
private const val SHORT_SIDE_4K = 2160

/**
 * A video is supported when its size was read and its shorter side is below 4K, or at most 4K when
 * [allow4k] is set.
 */
fun MediaConfig.VideoConfig.validateConfig(allow4k: Boolean = true): Boolean =
    isValid() && min(width, height).let { shortSide ->
        if (allow4k) shortSide <= SHORT_SIDE_4K else shortSide < SHORT_SIDE_4K
    }

/** An image is supported when its size could be read. */
fun MediaConfig.ImageConfig.validateConfig(): Boolean = isValid()
