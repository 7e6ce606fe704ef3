/*
 * Horizontal RecyclerView that reports its scrolls, taps, long presses and scale gestures to one
 * interaction listener. Each scroll step asks that listener whether to continue and halts the
 * scroll if it declines. The touch listener keeps touch and scrolling flags: onTouchEvent sets the
 * touch state, scroll-state changes set and clear the scrolling flag, and both are passed along
 * with each scroll.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class VirtualHorizontalRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = androidx.recyclerview.R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyle) {

    /**
     * With no listener set, the elvis default of true lets every scroll go on.
     */
    private val scrollListener = object : OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Allow scroll to happen when no listener is set or the listener accepts it
            if (
                !(
                    horizontalRVInteractionListener?.onHorizontalScrolled(
                        dx, dy, itemTouchListener.isInTouchState(), itemTouchListener.isScrolling()
                    ) ?: true
                    )
            ) {
                // Ending the current drag or fling here is how the listener vetoes further
                // movement.
                stopScroll()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                SCROLL_STATE_DRAGGING -> {
                    /** The Fling state is captured in ScrollState_Settling, and
                     * InTouchState & ScrollState are reset after scroll animation completes
                     * (SCROLL_STATE_IDLE case).
                     */
                    itemTouchListener.setScrolling(true)
                }
                SCROLL_STATE_SETTLING -> {
                    itemTouchListener.setScrolling(true)
                }
                // Clearing both flags at idle means the next gesture starts from a reset touch and
                // scrolling state.
                SCROLL_STATE_IDLE -> {
                    /** Release the touch and scrolling state once scrolling has stopped.
                     */
                    itemTouchListener.setInTouchState(false)
                    itemTouchListener.setScrolling(false)
                }
            }
        }
    }

    private var horizontalRVInteractionListener: HorizontalRecyclerViewInteractionListener? = null

    /**
     * Tap positions get this view's y offset added, so a tap at y=20 in a view placed at y=100 is
     * reported as 120.
     */
    private val itemTouchListener = VirtualHorizontalRVItemTouchListener(context,
        onItemClicked = { x, y ->
            horizontalRVInteractionListener?.onItemClicked(
                x, y + this.y,
                false
            )
        },
        onItemLongClicked = { x: Float, y: Float ->
            horizontalRVInteractionListener?.onItemClicked(x, y + this.y, true)
        },
        onScaled = { horizontalRVInteractionListener?.onScaled(it) },
        onScaledEnd = { horizontalRVInteractionListener?.onScaleEnd() }
    )

    /**
     * This runs after the property initializers above, so itemTouchListener and scrollListener
     * already exist when registered.
     */
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addOnScrollListener(scrollListener)
        addOnItemTouchListener(itemTouchListener)
        isNestedScrollingEnabled = false
    }

    /**
     * Until this is called, taps and scale events are dropped.
     */
    fun setListener(listener: HorizontalRecyclerViewInteractionListener) {
        this.horizontalRVInteractionListener = listener
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Updates the touch state before the default touch handling.
        itemTouchListener.updateInTouchState(e)
        return super.onTouchEvent(e)
    }
}
