/*
 * Shows a paged grid of media with a camera tile, numbered selection badges and video durations.
 * It also keeps the ordered selection as a list of PairItem records. Taps only report the toggled
 * state through onSelectionChanged. The selection list changes through updateSelection,
 * updateSelectionIndex and onShuffle, and each of these asks the grid to rebind the affected
 * cells. Positions are found by a linear scan of the current paging snapshot (getItemPosition), so
 * they stay correct after pages load.
 */
package io.invideo.muses.androidInvideo.media.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.invideo.muses.androidInvideo.media.R
import io.invideo.muses.androidInvideo.media.databinding.ListItemCameraBinding
import io.invideo.muses.androidInvideo.media.databinding.ListItemMediaBinding
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.domain.data.MediaType
import io.invideo.muses.androidInvideo.media.util.PairItem
import io.invideo.muses.androidInvideo.media.util.toDigitalClock
import java.util.ArrayList
import java.util.Collections

class MediaAdapter(
    val onSelectionChanged: (Media, Boolean, PairItem) -> Unit,
    private val onCameraClicked : () -> Unit
) : PagingDataAdapter<Media, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Media>() {
    /**
     * Rows count as the same item by id alone, and as unchanged only when the whole Media is
     * equal.
     */
    override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean {
        return oldItem == newItem
    }
}) {

    // This value is stamped into every PairItem built here, so a selection entry records the album
    // it was made in.
    var albumId: Long? = MediaSelectionFragment.RECENT_ALBUM_ID

    // Order matters: an entry's index plus one is the badge number shown on its cell.
    var selection: ArrayList<PairItem> = arrayListOf()

    inner class MediaViewHolder(private val binding: ListItemMediaBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(media: Media, isSelected: Boolean = false) {
            // The badge number is the index in selection plus one. For example, with selection [A,
            // B, C], C shows "3".
            val selectionPosition =
                selection.indexOfFirst { pairItem -> pairItem.mediaId == media.id }
            binding.root.isSelected = isSelected
            binding.selectionPositionTextView.text =
                if (isSelected) (selectionPosition + 1).toString() else ""
            binding.durationTextView.text = media.duration.toDigitalClock()
            // The blank item shows the avd_union drawable and its title, a video shows its
            // duration, and any other media hides both.
            val path = if (media.id == BLANK_ID) {
                binding.durationTextView.visibility = View.GONE
                binding.blankTitleTextView.visibility = View.VISIBLE
                R.drawable.avd_union
            } else if (media.mediaType == MediaType.VIDEO) {
                binding.durationTextView.visibility = View.VISIBLE
                binding.blankTitleTextView.visibility = View.GONE
                media.path
            } else {
                binding.durationTextView.visibility = View.GONE
                binding.blankTitleTextView.visibility = View.GONE
                media.path
            }
            Glide.with(binding.thumbnailImageView.context).load(path)
                .into(binding.thumbnailImageView)
            binding.root.setOnClickListener {
                // The position is looked up at click time in the current snapshot, not taken from
                // bind time, so it is still right if pages changed since. If the media is no
                // longer present, the click is ignored.
                val position = getItemPosition(media.id)
                if (position != -1) {
                    val pairItem = PairItem(media.id, albumId, position)
                    onSelectionChanged(media, !isSelected, pairItem)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if(viewType == R.layout.list_item_camera){
            val binding = ListItemCameraBinding.inflate(inflater, parent, false)
            CameraViewHolder(binding, onCameraClicked)
        }
        else{
            val binding = ListItemMediaBinding.inflate(inflater, parent, false)
            MediaViewHolder(binding)
        }
    }

    // Linear scan of the snapshot that returns the first index whose id matches, or -1. Null
    // placeholders never match.
    fun getItemPosition(mediaId: Long): Int {
        snapshot().forEachIndexed { index, item ->
            if (item?.id == mediaId) {
                return index
            }
        }
        return -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MediaViewHolder) {
            val item = getItem(position)
            if (item != null) {

                // The cell is marked selected when selection holds a PairItem equal, by PairItem's
                // own equality, to one built from this id, album and position.
                val pairItem = PairItem(item.id, albumId, position)
                val contains = selection.contains(pairItem)

                holder.bind(item, contains)
            }
        }
    }

    // Finds the first media whose file name matches that of path and returns it with a fresh
    // PairItem, or null. Media with a null path never match.
    fun getItemByPath(path: String): Pair<Media, PairItem>? {

        val snapshot = snapshot()

        val index = snapshot.indexOfFirst { media ->
            media?.path?.let {
                isMediaSame(it, path)
            }?: false
        }

        if (index==-1) {
            return null
        }

        return snapshot[index]?.let { media ->
            val pairItem = PairItem(media.id, albumId, index)
            media to pairItem
        }
    }

    private fun isMediaSame(mediaPath: String, path: String): Boolean {
        // Only the part after the last "/" is compared, so "/a/x.jpg" matches "/b/x.jpg".
        val mediaItemName =  mediaPath.substringAfterLast("/")
        val pathItemName = path.substringAfterLast("/")
        return mediaItemName == pathItemName
    }

    // Adding an entry that is already present does nothing. Removing goes through
    // updateSelectionIndex, which also renumbers the entries after it.
    fun updateSelection(isSelected:Boolean, pairItem: PairItem){
        if(isSelected){
            if(selection.contains(pairItem)){
                // already present
                return
            }
            selection.add(pairItem)
            notifyItemChanged(pairItem.position)
        }
        else{
            updateSelectionIndex(pairItem)
            notifyItemChanged(pairItem.position)
        }
    }

    private fun updateSelectionIndex(pairItem: PairItem) {
        val index = selection.indexOf(pairItem)
        if(index == -1){
            // not present
            return
        }
        selection.remove(pairItem)
        // Each entry after the removed one moves up one place, so its cell is rebound. For
        // example, removing B from [A, B, C] makes C show "2".
        for (i in index until selection.size) {
            val itemPosition = getItemPosition(selection[i].mediaId)
            if (itemPosition != -1) {
                notifyItemChanged(itemPosition)
            }
        }
    }

    // Moves the selection entry at startIndex to endIndex by adjacent swaps. For example, with
    // start 0 and end 2, [A, B, C] becomes [B, A, C] and then [B, C, A]. Every index in between is
    // rebound so all the badges show their new numbers.
    internal fun onShuffle(startIndex: Int, endIndex: Int) {
        if (startIndex < endIndex) {
            for (i in startIndex until endIndex) {
                Collections.swap(selection, i, i + 1)
            }
            for (i in startIndex..endIndex) {
                val itemPosition = getItemPosition(selection[i].mediaId)
                notifyItemChanged(itemPosition)
            }
        } else {
            // Moving backwards works the same way: start 2 and end 0 turn [A, B, C] into [A, C, B]
            // and then [C, A, B].
            for (i in startIndex downTo endIndex + 1) {
                Collections.swap(selection, i, i - 1)
            }
            for (i in startIndex downTo endIndex) {
                val itemPosition = getItemPosition(selection[i].mediaId)
                notifyItemChanged(itemPosition)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Layout ids serve as view types, so onCreateViewHolder can branch on them directly. Only
        // media whose id is CAMERA_ID gets the camera layout.
        return if(getItem(position)?.id == CAMERA_ID){
            R.layout.list_item_camera
        }
        else{
            R.layout.list_item_media
        }
    }

    // The camera tile holds no data. Its click listener is set once when the holder is created,
    // not on each bind.
    private class CameraViewHolder(binding: ListItemCameraBinding, onCameraClicked: () -> Unit): RecyclerView.ViewHolder(binding.root){

        init {
            binding.root.setOnClickListener {
                onCameraClicked()
            }
        }

    }
}

const val BLANK_ID = 2L
const val BLANK_FILENAME = "blank-filename"

const val CAMERA_ID = 1L
const val CAMERA_FILENAME = "camera-filename"
