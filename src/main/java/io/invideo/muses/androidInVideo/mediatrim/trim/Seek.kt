package io.invideo.muses.androidInVideo.mediatrim.trim

import kotlin.time.Duration

/**
 * Snapshot of a trim: the full media length plus the chosen window bounds.
 */
data class Seek(
    /**
     * Media duration
     */
    val duration: Duration,
    /**
     * The start position of the trim in the media
     */
    val start: Duration,
    /**
     * The end position of the trim in the media
     */
    val end: Duration
)
