/*
 * Holds an audio source path with a time window; the start defaults to zero.
 */
package io.invideo.shared.libs.media.thumbnailer

import kotlin.time.Duration

data class AudioData(
    val path: String,
    val startTime: Duration = Duration.ZERO,
    val endTime: Duration,
)
