/*
 * Holds the numeric limits and defaults for playback speed and for clip, transition, animation and
 * trim durations; DEFAULT_SPEED is a Float, and all the others are Doubles.
 */
package io.invideo.shared.libs.editor.timeline

object TimelineStoreConstants {
    const val MINIMUM_SPEED = 0.1
    const val MAXIMUM_SPEED = 5.0
    const val DEFAULT_SPEED = 1.0f

    const val MINIMUM_CLIP_DURATION = 0.3
    const val MINIMUM_TRANSITION_DURATION = 0.1
    const val MAXIMUM_TRANSITION_DURATION = 2.0
    const val MINIMUM_ANIMATION_DURATION = 0.1
    const val MAXIMUM_ANIMATION_DURATION = 3.0
    const val MINIMUM_ALLOWED_TRIM_DURATION = 33.0
}
