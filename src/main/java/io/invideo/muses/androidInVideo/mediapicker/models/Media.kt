/*
 * Describes one media item; duration is nullable and width and height default to zero.
 */
package io.invideo.muses.androidInvideo.mediapicker.models

import android.net.Uri

data class Media(
    val id: Long,
    val uri: Uri,
    val mimeType: String,
    val mediaType: MediaType,
    val duration: Long? = null,
    val fileName: String,
    val width: Long = 0,
    val height: Long = 0
)
