/*
 * Three placement outcomes that DragView shows while a clip is dragged.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

enum class DragViewState {
    CAN_BE_PLACED, CAN_BE_PLACED_IN_NEW_LAYER, CANNOT_BE_PLACED
}
