package io.invideo.muses.androidInVideo.feature.timeline.adapters

/**
 * Constants used for notifyItemChanged payloads.
 */
enum class PayloadConstants {
    /**
     * Each value marks one kind of partial change sent with notifyItemChanged.
     */
    ZOOM,
    UPDATE_TRANSITION_ICON_STATE,
    TRANSITION
}
