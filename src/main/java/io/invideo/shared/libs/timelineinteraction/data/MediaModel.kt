package io.invideo.shared.libs.timelineinteraction.data

/**
 * Default media duration, in milliseconds.
 */
const val DEFAULT_MEDIA_DURATION_MS = 3000L

/**
 * These values assume portrait-mode media.
 */
private const val DEFAULT_MEDIA_WIDTH = 720.0
/**
 * Width 720 by height 1280 gives a 9:16 aspect ratio.
 */
private const val DEFAULT_MEDIA_HEIGHT = 1280.0
