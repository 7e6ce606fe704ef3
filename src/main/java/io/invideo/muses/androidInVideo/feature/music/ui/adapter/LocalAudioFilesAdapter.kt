/*
 * Lists imported music in a RecyclerView through ListAdapter, which diffs each new list against
 * the old one with AudioDiffCallback. One row is marked as selected when its id, turned into a
 * String, equals selectedId. Selection, loading and play/pause changes go to a single row as
 * Payloads through notifyIdChanged, and the payload overload of onBindViewHolder applies them. A
 * full bind rebuilds the row from selectedId and selectedPositionState. The holder's setPlaying
 * and setPaused also write that shared state, so partial and full binds show the same icon.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.libs.imageloader.core.ImageOptions
import io.invideo.libs.imageloader.core.Resource
import io.invideo.muses.androidInvideo.feature.music.R
import io.invideo.muses.androidInvideo.feature.music.databinding.AudioItemBinding
import io.invideo.muses.androidInvideo.feature.music.util.ItemState
import io.invideo.muses.androidInvideo.feature.music.util.formatDuration
import io.invideo.muses.androidInvideo.feature.music.util.Payloads
import io.invideo.shared.features.importedMusic.domain.data.ImportedMusic

import kotlin.time.DurationUnit
import kotlin.time.toDuration

class LocalAudioFilesAdapter(
    private val onClick: (ImportedMusic, Int, String) -> Unit,
    private val imageLoader: ImageLoader
) : ListAdapter<ImportedMusic, LocalAudioFilesAdapter.AudioViewHolder>(AudioDiffCallback) {

    /**
     * Read only for the selected row in bind; IDLE and LOADING both show the idle icon there.
     */
    private var selectedPositionState: ItemState = ItemState.IDLE
    /**
     * Held as a String, so each comparison converts ImportedMusic.id with toString.
     */
    private var selectedId: String = ""

    fun notifyLoadingChange(isLoading: Boolean) {
        notifyIdChanged(selectedId, if (isLoading) Payloads.LOADING_START else Payloads.LOADING_END)
    }

    /**
     * Stores the id without refreshing any row, so the change shows when rows are next bound.
     */
    fun setSelectedId(id: String) {
        selectedId = id
    }

    inner class AudioViewHolder(private val binding: AudioItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Full bind, used when no payload is pending.
         */
        fun bind(audioInfo: ImportedMusic, position: Int) = with(binding) {
            audioImageView.clipToOutline = true
            audioFavorite.visibility = View.GONE
            imageLoader.load(
                imageView = audioImageView,
                data = audioInfo.thumbnailUrl,
                options = ImageOptions(
                    placeholder = Resource.ID(R.color.default_thumbnail),
                )
            )
            // durationMs is in milliseconds, e.g. 125000 becomes a 125-second Duration before
            // formatDuration.
            audioDuration.text = audioInfo.durationMs.toDuration(DurationUnit.MILLISECONDS).formatDuration()
            audioTitle.text = audioInfo.title
            audioSubtitle.text = audioInfo.subtitle
            // The separator is hidden when the subtitle is empty or only whitespace.
            subtitleSeparator.isVisible = audioInfo.subtitle.isNotBlank()
            root.isSelected = audioInfo.id.toString() == selectedId
            // Only unselected rows hide the loader here; a selected row keeps whatever loader
            // visibility the payload updates left.
            if (root.isSelected) {
                playPauseImage.setImageResource(when (selectedPositionState) {
                    ItemState.PLAYING -> R.drawable.ic_music_pause
                    ItemState.PAUSED -> R.drawable.ic_music_play
                    else -> R.drawable.ic_idle_local
                })
            } else {
                playPauseImage.setImageResource(R.drawable.ic_idle_local)
                audioLoader.isVisible = false
            }

            // position is fixed at bind time, while selectedId is read at click time, so the
            // callback sees the current selection.
            root.setOnClickListener {
                onClick(audioInfo, position, selectedId)
            }
        }

        fun bindLoadingStart() {
            binding.audioLoader.isVisible = true
        }

        fun bindLoadingEnd() {
            binding.audioLoader.isVisible = false
        }

        /**
         * Resets the row to the unselected look and also hides the loader.
         */
        fun deselect() {
            binding.root.isSelected = false
            binding.audioLoader.isVisible = false
            binding.playPauseImage.setImageResource(R.drawable.ic_idle_local)
        }

        /**
         * Sets the idle icon; the play or pause icon appears only once IS_PLAYING or IS_PAUSED
         * arrives.
         */
        fun select() {
            binding.root.isSelected = true
            binding.playPauseImage.setImageResource(R.drawable.ic_idle_local)
        }

        fun setPlaying() {
            binding.playPauseImage.setImageResource(R.drawable.ic_music_pause)
            selectedPositionState = ItemState.PLAYING
        }

        fun setPaused() {
            binding.playPauseImage.setImageResource(R.drawable.ic_music_play)
            selectedPositionState = ItemState.PAUSED
        }
    }

    /**
     * The state is stored before notifying so a later full bind of the selected row picks the same
     * icon.
     */
    fun setPlayState(isPlaying: Boolean) {
        selectedPositionState = if (isPlaying) ItemState.PLAYING else ItemState.PAUSED
        notifyIdChanged( selectedId, if (isPlaying) Payloads.IS_PLAYING else Payloads.IS_PAUSED)
    }

    /**
     * Searches currentList, the list ListAdapter is showing, and refreshes the first row whose id
     * string equals id.
     */
    fun notifyIdChanged(id: String, payload: Payloads) {
        notifyItemChanged(currentList.indexOfFirst { it.id.toString() == id }, payload)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val binding =
            AudioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AudioViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        val audio = getItem(position)
        holder.bind(audio, position)
    }

    /**
     * Public wrapper around the protected getItem, for callers that hold only a position.
     */
    fun getItemAt(position: Int): ImportedMusic {
        return getItem(position)
    }

    /**
     * Copies the old id before clearing it so the DESELECT still reaches that row.
     */
    fun clearSelection() {
        val lastSelected = selectedId
        selectedId = ""
        notifyIdChanged(lastSelected, Payloads.DESELECT)
    }

    /**
     * The old row is deselected before selectedId changes, then the new row gets SELECT.
     */
    fun selectTrack(audioInfo: ImportedMusic) {
        clearSelection()
        selectedId = audioInfo.id.toString()
        notifyIdChanged(selectedId, Payloads.SELECT)
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind; super calls the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        payloads.forEach { payload ->
            when (payload) {
                Payloads.SELECT -> holder.select()
                Payloads.DESELECT -> holder.deselect()
                Payloads.LOADING_START -> holder.bindLoadingStart()
                Payloads.LOADING_END -> holder.bindLoadingEnd()
                Payloads.IS_PLAYING -> holder.setPlaying()
                Payloads.IS_PAUSED -> holder.setPaused()
            }
        }
    }

    /**
     * Rows are matched by id, and a matched row is rebound only when == reports a change, so an
     * edited title under the same id refreshes that row in place.
     */
    private object AudioDiffCallback : DiffUtil.ItemCallback<ImportedMusic>() {

        override fun areItemsTheSame(oldItem: ImportedMusic, newItem: ImportedMusic): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ImportedMusic, newItem: ImportedMusic): Boolean {
            return oldItem == newItem
        }
    }

}
