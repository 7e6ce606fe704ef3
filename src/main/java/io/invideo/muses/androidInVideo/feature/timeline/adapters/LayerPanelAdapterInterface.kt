/*
 * Reports a layer panel's frame width, frame factor, scroll offset and duration.
 */
package io.invideo.muses.androidInVideo.feature.timeline.adapters

interface LayerPanelAdapterInterface {
    fun getFrameSize(): Int
    fun getFrameFactor() : Float
    fun getCurrentScrollOffset(): Long
    fun getTimelineDuration() : Float
}
