/*
 * Timeline values a layer list reads from its host.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

interface LayerRecyclerViewInterface {
    fun getCurrentScrollOffset(): Long
    fun getFrameSize(): Int
    fun getFrameFactor(): Float
    fun getTimelineDuration(): Float
}
