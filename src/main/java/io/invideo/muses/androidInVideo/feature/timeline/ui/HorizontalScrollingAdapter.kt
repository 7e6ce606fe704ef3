/*
 * Each holder is a bare View with a fixed width of SCROLL_FACTOR and the row's full height, so the
 * scrollable content is ITEM_COUNT × SCROLL_FACTOR pixels wide. Binding does nothing because the
 * items carry no data. The holder is an anonymous subclass because it keeps no view references.
 * The item width comes from VerticalScrollingAdapter's companion.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInVideo.feature.timeline.ui.VerticalScrollingAdapter.Companion.SCROLL_FACTOR

/**
 * Horizontal Adapter of the virtual RecyclerView: ITEM_COUNT empty items, each SCROLL_FACTOR pixels
 * wide, so the row can be scrolled far in both directions from its starting offset of
 * SCROLL_FACTOR. Nothing is drawn; the row only turns gestures into scroll deltas.
 */
class HorizontalScrollingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = View(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(SCROLL_FACTOR, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

    override fun getItemCount(): Int = ITEM_COUNT

    companion object {
        const val ITEM_COUNT = 4
    }
}
