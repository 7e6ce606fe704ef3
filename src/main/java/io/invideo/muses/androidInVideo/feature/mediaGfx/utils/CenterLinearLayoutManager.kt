/*
 * Lays out a list so that any item, the first and last included, can rest at the list's centre,
 * and reports which item sits there. On attach it installs a PagerSnapHelper and keeps the
 * RecyclerView. Measuring an end item sets padding to half the free width. When scrolling settles,
 * the child whose centre is nearest the list's centre is reported through ItemSelectListener,
 * unless it equals the last reported position. Measuring and scroll handling read mRecyclerView,
 * which only onAttachedToWindow sets.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.utils

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs
import kotlin.ranges.coerceAtLeast

class CenterLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {
    private var callback: ItemSelectListener? = null
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Starts at -1, so the first settled position other than -1 is reported.
     */
    private var lastPosition: Int = -1

    fun setOnItemSelectListener(callback: ItemSelectListener) {
        this.callback = callback
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Before the first layout, item 0 is measured once so its centring padding is in place,
        // then recycled; the posted callback reports item 0 after the current pass.
        if (childCount == 0 && state.itemCount > 0) {
            val view = recycler.getViewForPosition(0)
            measureChildWithMargins(view, 0, 0)
            recycler.recycleView(view)
            view.rootView.post {
                callback?.onItemSelect(0)
            }
        }

        super.onLayoutChildren(recycler, state)
    }

    override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
        val params = child.layoutParams as RecyclerView.LayoutParams
        val position = params.viewAdapterPosition

        super.measureChildWithMargins(child, widthUsed, heightUsed)

        // Only the first and last positions change padding; with a single item both branches below
        // run.
        if (!(position == 0 || position == itemCount - 1)) return

        // Pad the edges so the first and last items can be snapped to the center
        val padding = ((width - child.measuredWidth) / 2).coerceAtLeast(0)

        // The first item sets start and end padding, and the last item then overwrites only the
        // end, so each edge follows its own item's width; with a width of 1080 and a child 200
        // wide, padding is 440, placing the child's centre at 540.
        if (position == 0) {
            mRecyclerView.setPaddingRelative(
                padding,
                mRecyclerView.paddingTop,
                padding,
                mRecyclerView.paddingBottom
            )
        }

        if (position == (itemCount - 1)) {
            mRecyclerView.setPaddingRelative(
                mRecyclerView.paddingStart,
                mRecyclerView.paddingTop,
                padding,
                mRecyclerView.paddingBottom
            )
        }
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        if (view == null) return
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(view)
        mRecyclerView = view
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Distances use coordinates relative to the list. minDistance starts at the full
            // width, so a child centred further away than that is never chosen, and on a tie the
            // earlier child wins.
            val center = mRecyclerView.width / 2
            var minDistance = mRecyclerView.width
            var finalPosition = -1
            for (i in 0 until mRecyclerView.childCount) {
                val child = mRecyclerView.getChildAt(i)
                // For a child spanning 400 to 600 in a list 1080 wide, viewCenter is 500 and its
                // distance from 540 is 40.
                val viewCenter = getDecoratedLeft(child) + ((getDecoratedRight(child) - getDecoratedLeft(child)) / 2)
                val newDistance = abs(viewCenter - center)
                if (newDistance < minDistance) {
                    minDistance = newDistance
                    finalPosition = mRecyclerView.getChildLayoutPosition(child)
                }
            }
            // Settling on the same item again sends no callback.
            if (finalPosition == lastPosition) return
            callback?.onItemSelect(finalPosition)
            lastPosition = finalPosition
        }
    }

    interface ItemSelectListener {
        fun onItemSelect(position: Int)
    }
}
