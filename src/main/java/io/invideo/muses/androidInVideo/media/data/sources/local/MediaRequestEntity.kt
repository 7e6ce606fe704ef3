/*
 * Carries the album id and paging window for a local media query.
 */
package io.invideo.muses.androidInvideo.media.data.sources.local

data class MediaRequestEntity(
    val albumId: Long?,
    val offset : Int?,
    val limit : Int?,
)
