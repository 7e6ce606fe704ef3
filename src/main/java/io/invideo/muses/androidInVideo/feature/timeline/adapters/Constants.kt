package io.invideo.muses.androidInVideo.feature.timeline.adapters

/**
 * Shared values for labelling timestamp rows and spacing their marks.
 */
object Constants {
    /**
     * Frames per second used to label frame positions on the timeline
     */
    const val MAX_FPS = 30

    /**
     * Every n-th timeline row shows a timestamp, the others show a dot
     */
    const val TIMELINE_MARK_INTERVAL: Int = 2
}
