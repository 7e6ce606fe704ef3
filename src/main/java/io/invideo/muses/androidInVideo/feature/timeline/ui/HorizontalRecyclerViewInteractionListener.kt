/*
 * Callbacks for horizontal scroll, pinch-scale, scale end and tap or long-press on a timeline
 * list.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

interface HorizontalRecyclerViewInteractionListener {
    fun onHorizontalScrolled(dx: Int, dy: Int, isInTouchState: Boolean, isScrolling: Boolean): Boolean
    fun onScaled(scaleFactor: Float)
    fun onScaleEnd()
    fun onItemClicked(x: Float, y: Float, isLongPress: Boolean)
}
