/*
 * Lists the two media kinds an album or item can hold.
 */
package io.invideo.muses.androidInvideo.mediapicker.models

enum class MediaType {
    PHOTO,
    VIDEO
}
