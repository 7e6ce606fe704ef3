/*
 * Lists the four ways scaleCenter fits a source rect into a target.
 */
package io.invideo.muses.androidInVideo.feature.timeline

internal enum class ScaleType {
    SCALE_CENTER_CROP, SCALE_CENTER_INSIDE, SCALE_FIT_WIDTH, SCALE_FIT_HEIGHT
}
