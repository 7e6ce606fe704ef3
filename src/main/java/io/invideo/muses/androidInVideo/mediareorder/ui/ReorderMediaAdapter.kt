/*
 * Backs a list of media thumbnails that can be dragged to reorder or to delete. The adapter keeps
 * its own copy of the items and acts as the DragRearrangeDeleteCallback.Callback. onRowSelected
 * marks the picked row. Each onRowMoved swaps items step by step and records where the drag began
 * and where it last landed. onRowClear then reports the final slot once through onShuffle.
 * Deletion is decided by isViewOverlap and reported through onDelete after the item has left the
 * list.
 */
package io.invideo.muses.androidInvideo.mediareorder.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.libs.imageloader.core.ImageOptions
import io.invideo.muses.androidInvideo.mediareorder.databinding.ListItemMediaReorderBinding
import io.invideo.muses.androidInvideo.mediareorder.util.DragRearrangeDeleteCallback
import io.invideo.muses.androidInvideo.mediareorder.util.toDigitalClock
import io.invideo.shared.libs.timelineinteraction.data.ReorderMedia

import java.util.Collections

internal class ReorderMediaAdapter(
    val imageLoader: CoilImageLoader,
    val onShuffle: (ReorderMedia, Int) -> Unit,
    val onDelete: (ReorderMedia) -> Unit,
    val isViewOverlap: (View) -> Boolean
) : RecyclerView.Adapter<ReorderMediaAdapter.ViewHolder>(), DragRearrangeDeleteCallback.Callback {
    private val list = mutableListOf<ReorderMedia>()
    /**
     * Row drawn as pressed in bind; NO_POSITION means no row is selected.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION
    /**
     * Start index of the current drag, or NO_POSITION while no row has moved; it also serves as
     * the flag that a move happened.
     */
    private var fromPosition = RecyclerView.NO_POSITION
    /**
     * Last target index of the current drag, reset to 0 when the drag ends.
     */
    private var toPosition = 0

    /**
     * Replaces all items and redraws every row, with no diffing.
     */
    fun submitList(list: List<ReorderMedia>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = ListItemMediaReorderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(list[position])
    }

    override fun getItemCount() = list.size

    override fun onRowMoved(
        fromPosition: Int,
        toPosition: Int
    ) {
        // Adjacent swaps shift the item one step at a time, so the other items keep their order. A
        // move from 1 to 3 swaps (1,2) and then (2,3), leaving the item at 3 and the former items
        // at 2 and 3 at indices 1 and 2.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(list, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        // Only the first move of a drag sets the start index, so later steps, including a step
        // back, do not overwrite it.
        if (this.fromPosition == RecyclerView.NO_POSITION) {
            this.fromPosition = fromPosition
        }
        this.toPosition = toPosition
    }

    override fun onRowSelected(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.itemView?.isPressed = true
        // Selecting the row that is already selected changes nothing.
        if (selectedPosition == viewHolder?.adapterPosition) return
        val old = selectedPosition
        selectedPosition = viewHolder?.adapterPosition ?: RecyclerView.NO_POSITION
        // Only the previously selected row is refreshed, so it loses its pressed look.
        notifyItemChanged(old)
    }

    override fun onRowClear(viewHolder: RecyclerView.ViewHolder) {
        viewHolder?.itemView?.isPressed = false

        // A drag that never moved a row reports nothing.
        if (fromPosition == RecyclerView.NO_POSITION) return
        // Reports the item now at the final index, together with that index.
        onShuffle(list[toPosition], toPosition)

        fromPosition = RecyclerView.NO_POSITION
        toPosition = 0
    }

    override fun isInDeleteArea(otherView: View): Boolean = isViewOverlap(otherView)

    override fun onItemDismiss(position: Int) {
        // The item is removed and the view notified before onDelete runs, so the callback sees the
        // list without it.
        val removedItem = list.removeAt(position)
        notifyItemRemoved(position)
        onDelete(removedItem)
    }

    inner class ViewHolder(private val binding: ListItemMediaReorderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(media: ReorderMedia) {
            // The pressed state is recomputed on every bind, so recycled views do not keep a stale
            // highlight.
            binding.root.isPressed = absoluteAdapterPosition == selectedPosition
            binding.durationTextView.text = media.durationMs.toDigitalClock()

            imageLoader.load(
                imageView = binding.imageView,
                data = media.path,
                options = ImageOptions.DEFAULT.copy(playStartTimeMs = media.playStartTimeMs)
            )
        }
    }
}
