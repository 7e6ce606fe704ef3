/*
 * Holds an album's nullable id and name, thumbnail, latest media type and count.
 */
package io.invideo.muses.androidInvideo.mediapicker.models

import android.net.Uri

data class Album(
    val albumId: Long?,
    val albumName: String?,
    val thumbnailUri: Uri? = null,
    val latestFileType: MediaType? = null,
    val photoCount: Int = 0
)
