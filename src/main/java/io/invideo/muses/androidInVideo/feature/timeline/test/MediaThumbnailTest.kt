/*
 * Holds one test media item; each instance gets a random UUID string id unless one is passed, plus
 * a mutable list of request timestamps.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import java.util.UUID

data class MediaThumbnailTest (
    val id : String = UUID.randomUUID().toString(),
    val name : String,
    val path : String,
    val duration: Long,
    val requestTimeStamps : MutableList<Long>,
)
