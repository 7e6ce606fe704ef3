package io.invideo.muses.androidInVideo.feature.timeline.ui

/**
 * Listener to interact with virtual RV
 */
interface VirtualRecyclerViewScrollListener {

    /**
     * Vertical Scrolling Listener
     */
    fun onVerticalScrolled(dx: Int, dy: Int)

    /**
     * Horizontal Scrolling Listener
     */
    fun onHorizontalScrolled(dx: Int, dy: Int, isInTouchState: Boolean, isScrolling: Boolean): Boolean

    /**
     * Tap / Long Press Listener
     */
    fun onItemClicked(x: Float, y: Float, isLongPress: Boolean)

    /**
     * Listener for "Scaling" event
     */
    fun onScaled(scaleFactor: Float)

    /**
     * Listener for "Scaling End" event
     */
    fun onScaleEnd()
}
