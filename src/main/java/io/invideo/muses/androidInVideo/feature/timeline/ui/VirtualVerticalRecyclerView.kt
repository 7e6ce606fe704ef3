package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInVideo.feature.timeline.R

/**
 * Vertical (Primary) RecyclerView which will hold Horizontal Scrolling Items
 * @see VerticalScrollingAdapter
 */
class VirtualVerticalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = androidx.recyclerview.R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyle), HorizontalRecyclerViewInteractionListener {

    var scrollListener: VirtualRecyclerViewScrollListener? = null

    /**
     * VerticalRecyclerView has Only one Item (Horizontal Item), so
     * trying to Scroll the Horizontal ViewHolder Item when playhead
     * is being zoomed in/out
     * @param currentScrollOffset, represents currentOffset of first element in
     * Horizontal ViewHolder Item
     */
    fun scrollHorizontalForZoom(currentScrollOffset: Int): Boolean {
        // This is null until the single row is laid out. The method then does nothing and returns
        // false.
        val rvHorizontal =
            (findViewHolderForAdapterPosition(0)?.itemView?.findViewById<VirtualHorizontalRecyclerView>(
                R.id.rv_item
            )) ?: return false
        // The cast below expects the LinearLayoutManager set in the horizontal view's init. An
        // offset of 300 puts item 0's start at -300 px, so 300 px are scrolled past.
        val layoutManager = rvHorizontal.layoutManager ?: return false
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, -currentScrollOffset)
        return true
    }

    /**
     * Scrolls the Horizontal ViewHolder Item by the given offsets
     */
    fun scrollHorizontal(x: Int, y: Int) {
        // Does nothing while the row is not laid out.
        findViewHolderForAdapterPosition(0)?.itemView?.findViewById<VirtualHorizontalRecyclerView>(
            R.id.rv_item
        )?.scrollBy(x, y)
    }

    /**
     * Replaces any earlier listener, so only one is kept.
     */
    fun addScrollListeners(listener: VirtualRecyclerViewScrollListener) {
        this.scrollListener = listener
    }

    override fun onHorizontalScrolled(
        dx: Int,
        dy: Int,
        isInTouchState: Boolean,
        isScrolling: Boolean
    ): Boolean {
        // With no listener set, horizontal scrolling is allowed.
        return scrollListener?.onHorizontalScrolled(dx, dy, isInTouchState, isScrolling) ?: true
    }

    override fun onItemClicked(x: Float, y: Float, isLongPress: Boolean) {
        scrollListener?.onItemClicked(x, y, isLongPress)
    }

    fun scrollVertical(scrollOffset: Int) {
        scrollBy(0, scrollOffset)
    }

    override fun onScaled(scaleFactor: Float) {
        scrollListener?.onScaled(scaleFactor)
    }

    override fun onScaleEnd() {
        scrollListener?.onScaleEnd()
    }

    // Adding Vertical ScrollListener to Vertical Recycler View and notifying listeners
    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        // The adapter sends its horizontal row's events back to this view, which relays them to
        // scrollListener.
        adapter = VerticalScrollingAdapter(this@VirtualVerticalRecyclerView)

        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollListener?.onVerticalScrolled(dx, dy)
            }
        })
    }
}
