package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInVideo.feature.timeline.R

/**
 * Vertical Adapter to render Vertical RecyclerView which will hold
 * Horizontal RecyclerView Items in it
 */
class VerticalScrollingAdapter(
    private val listener: HorizontalRecyclerViewInteractionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each row gets its listener before the initial scrollBy, so scroll callbacks from that scroll
     * already reach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflate Vertical RecyclerView Item
        val layoutMgr = LayoutInflater.from(parent.context).inflate(
            R.layout.virtual_rv_vertical_scrolling_item, parent, false
        )
        val rvHorizontal = layoutMgr.findViewById<VirtualHorizontalRecyclerView>(R.id.rv_item)
        rvHorizontal.setListener(listener)
        rvHorizontal.adapter = HorizontalScrollingAdapter()
        // Basically Taking Scroll Factor in pixels to initialize the Horizontal Data set
        rvHorizontal.scrollBy(SCROLL_FACTOR, SCROLL_FACTOR)
        return object : RecyclerView.ViewHolder(layoutMgr) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rvHorizontal =
            holder.itemView.findViewById<VirtualHorizontalRecyclerView>(R.id.rv_item)
        // Scroll Factor to provide large dataSet for Horizontal scroll
        rvHorizontal.layoutParams = rvHorizontal.layoutParams.apply {
            this.height = Int.MAX_VALUE
        }
    }

    override fun getItemCount(): Int {
        // A single row, which VirtualVerticalRecyclerView looks up at adapter position 0.
        return 1
    }

    /**
     * SCROLL_FACTOR equals 2^29 - 1. Four of these sum to 2,147,483,644, which is still below
     * Int.MAX_VALUE.
     */
    companion object {
        // Scroll Factor, hard coded value to provide large dataSet for Horizontal scroll
        const val SCROLL_FACTOR = 536_870_911
    }
}
