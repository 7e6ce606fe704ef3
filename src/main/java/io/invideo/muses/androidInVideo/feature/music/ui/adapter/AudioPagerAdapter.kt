/*
 * Paged RecyclerView adapter that binds audio items to rows and tracks one selected row by adapter
 * position. Clicking a row moves the selection, rebinds the old and new rows so their highlight
 * updates, and then passes the item to onClick. DiffUtil matches items by id and treats them as
 * unchanged only when they are fully equal.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.muses.androidInvideo.feature.music.databinding.AudioItemBinding
import io.invideo.muses.androidInvideo.feature.music.util.formatDuration
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioInfo
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AudioPagerAdapter(
    private val onClick: (InVideoAudioInfo) -> Unit,
    private val imageLoader: ImageLoader,
) : PagingDataAdapter<InVideoAudioInfo, AudioPagerAdapter.AudioViewHolder>(
    object : DiffUtil.ItemCallback<InVideoAudioInfo>() {
        override fun areItemsTheSame(
            oldItem: InVideoAudioInfo,
            newItem: InVideoAudioInfo,
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: InVideoAudioInfo,
            newItem: InVideoAudioInfo,
        ): Boolean {
            return oldItem == newItem
        }
    },
) {
    // -1 means nothing is selected, so no row shows as selected until the first click.
    private var selectedPosition = -1

    inner class AudioViewHolder(private val binding: AudioItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The click listener captures the position passed in at bind time, so the selection
         * follows that adapter position, not the item id.
         */
        fun bind(audioInfo: InVideoAudioInfo, position: Int) {
            binding.audioImageView.clipToOutline = true
            imageLoader.load(binding.audioImageView, audioInfo.thumbnailUrl)
            binding.audioDuration.text =
                audioInfo.duration.toDuration(DurationUnit.SECONDS).formatDuration()
            binding.audioTitle.text = audioInfo.name
            binding.audioSubtitle.text = audioInfo.source
            // Each rebind recomputes this flag, which is how the notifyItemChanged calls below
            // clear the old highlight and set the new one.
            binding.root.isSelected = position == selectedPosition

            binding.root.setOnClickListener {
                val previousPosition = selectedPosition
                selectedPosition = position
                // Moving the selection from row 2 to row 5 rebinds both rows: row 2 loses its
                // highlight and row 5 gains it.
                notifyItemChanged(previousPosition)
                notifyItemChanged(selectedPosition)
                onClick.invoke(audioInfo)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val binding =
            AudioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AudioViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        // With paging placeholders, getItem can return null for an item not yet loaded, and such a
        // row is not bound here.
        val item = getItem(position)
        item?.let { holder.bind(it, position) }
    }
}
