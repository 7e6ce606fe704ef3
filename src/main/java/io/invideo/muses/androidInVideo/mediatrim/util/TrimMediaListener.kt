/*
 * Receives trim events: a start signal, Seek updates, and an end report with both trim ends.
 */
package io.invideo.muses.androidInVideo.mediatrim.util

import io.invideo.muses.androidInVideo.mediatrim.trim.Seek
import kotlin.time.Duration

interface TrimMediaListener {
    fun onTrim(seek: Seek)

    fun onTrimStarted()

    fun onTrimEnded(
        isLeftThumb: Boolean,
        leftEnd: Duration,
        rightEnd: Duration
    )
}
