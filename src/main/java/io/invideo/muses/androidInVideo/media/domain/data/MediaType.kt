/*
 * Kinds of media; getMediaType reports PHOTO as image and everything else as video.
 */
package io.invideo.muses.androidInvideo.media.domain.data

enum class MediaType {
    PHOTO,
    VIDEO
}
