package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data

internal const val VALUE_MEDIA_VIDEO = "VIDEO"
internal const val VALUE_MEDIA_IMAGE = "PHOTO"
internal const val NONE = "none"

/**
 * Used as a floor for playback speed, which cannot reach zero.
 */
internal const val DEFAULT_MIN_ALLOWED_SPEED = 0.1F
