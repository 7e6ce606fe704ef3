/*
 * Holds the strip of selected media in selection order, each with a position number. Items are
 * added or removed through onSelection. The strip can be reordered by dragging through the
 * ItemTouchHelperContract callbacks. onRowMoved reorders the list live and remembers where the
 * drag started and where it ends so far. onRowClear then refreshes the numbers and reports the
 * whole move once through onShuffle.
 */
package io.invideo.muses.androidInvideo.media.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.invideo.muses.androidInvideo.media.R
import io.invideo.muses.androidInvideo.media.databinding.ListItemMediaSelectedBinding
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.domain.data.MediaType
import io.invideo.muses.androidInvideo.media.util.DragItemHelperCallback
import io.invideo.muses.androidInvideo.media.util.toDigitalClock
import java.util.Collections

class MediaSelectedAdapter(val onShuffle: (fromPosition: Int, toPosition: Int) -> Unit) :
    RecyclerView.Adapter<MediaSelectedAdapter.MediaSelectedViewHolder>(),
    DragItemHelperCallback.ItemTouchHelperContract {

    /**
     * fromPosition is -1 between drags and holds the start index of the current drag. toPosition
     * holds its latest target.
     */
    private var fromPosition = -1
    private var toPosition = 0

    var list: MutableList<Media> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun onSelection(media: Media, selected: Boolean) {
        if (selected) {
            addItem(media)
        } else {
            removeItem(media)
        }

    }

    /**
     * A null or equal Media is ignored. A new item goes at the end, so it gets the highest number.
     */
    private fun addItem(media: Media?) {
        if (media == null) {
            return
        }
        if (list.contains(media)) {
            return
        }
        list.add(media)
        notifyItemInserted(list.size - 1)
    }

    private fun removeItem(media: Media) {
        // Removal matches by id, unlike addItem, which uses Media equality.
        if (list.any { it.id == media.id }) {
            val index: Int = list.indexOfFirst { it.id == media.id }
            list.removeAt(index)
            notifyItemRemoved(index)
            // The numbers shown are adapterPosition plus one, so every row after the removed one
            // is rebound to show its new number.
            for (i in index until list.size) {
                notifyItemChanged(i)
            }
        }
    }

    inner class MediaSelectedViewHolder(private val binding: ListItemMediaSelectedBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(media: Media) {
            binding.durationTextView.visibility =
                if (media.mediaType == MediaType.VIDEO) {
                    binding.durationTextView.text = media.duration.toDigitalClock()
                    View.VISIBLE
                } else View.GONE
            binding.selectionPositionTextView.text = (adapterPosition + 1).toString()
            // The id 2L equals BLANK_ID, so the blank item shows the avd_union drawable.
            val path = if (media.id == 2L) R.drawable.avd_union else media.path
            Glide.with(binding.thumbnailImageView.context).load(path)
                .into(binding.thumbnailImageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaSelectedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemMediaSelectedBinding.inflate(inflater, parent, false)
        return MediaSelectedViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaSelectedViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // The dragged item is shifted one slot at a time with adjacent swaps, so the list order
        // matches what notifyItemMoved shows.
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
        // Only the first step of a drag records the start. For example, the steps (0,1) and (1,2)
        // leave fromPosition 0 and toPosition 2.
        if (this.fromPosition == -1) {
            this.fromPosition = fromPosition
        }
        this.toPosition = toPosition
    }

    override fun onRowSelected(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.itemView?.isPressed = true
    }

    /**
     * When the dragged row is released, the rows between start and end are redrawn so their
     * numbers update. Then the whole move is reported and the drag state is reset for the next
     * drag.
     */
    override fun onRowClear(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.itemView?.isPressed = false

        if (this.fromPosition > this.toPosition) {
            notifyItemRangeChanged(this.toPosition, this.fromPosition + 1)
        } else {
            notifyItemRangeChanged(this.fromPosition, this.toPosition + 1)
        }
        notifyShuffle()
        fromPosition = -1
        toPosition = 0
    }

    private fun notifyShuffle() {
        // If the row is released without moving, fromPosition is still -1 and nothing is reported.
        if (fromPosition == -1) {
            return
        }
        onShuffle(fromPosition, toPosition)
    }
}
