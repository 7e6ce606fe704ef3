package io.invideo.muses.androidInvideo.media.domain.data

data class Media(
    val id: Long,
    val path: String,
    val mimeType: String?,
    val mediaType: MediaType?,
    val duration: Long = 0,
    val fileName: String,
    val width: Long = 0,
    val height: Long = 0,
    val mediaSource: MediaSource,
)

// Extension taken from the file name; falls back to the mime type's subtype when the name has none
fun Media.mediaExtension(): String? {
    /**
     * "clip.mp4" gives "mp4". A name ending in a dot gives "". With no dot, "video/mp4" gives
     * "mp4", and a null mime type gives null.
     */
    return if (fileName.lastIndexOf(".") != -1) fileName.substring(
        fileName.lastIndexOf(".") + 1
    ) else mimeType?.substring(
        mimeType.lastIndexOf("/") + 1
    )
}

fun Media.getMediaType(): String {
    // Any value other than PHOTO, null included, maps to "video".
    return if (mediaType == MediaType.PHOTO) "image" else "video"
}
