/*
 * Names where a media item came from, each carrying a short string key.
 */
package io.invideo.muses.androidInvideo.media.domain.data

enum class MediaSource(val key: String) {
    CAMERA_ROLL("roll"),
    CAMERA("camera");
}
