/*
 * Holds one album; every field except albumId defaults to null or zero.
 */
package io.invideo.muses.androidInvideo.media.domain.data

data class Album
    (
    val albumId: Long?,
    val albumName: String? = null,
    val albumThumbnail: String? = null,
    val mediaCount: Int = 0,
    val latestFileType: MediaType? = null,
)
