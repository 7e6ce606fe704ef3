/*
 * Shows Track rows in a RecyclerView and marks one row as selected by its id, with one play state
 * shared by all rows. Callers change selection, loading and play/pause through the public methods.
 * Each method finds the row by id and sends a Payloads value through notifyItemChanged, and the
 * payload overload of onBindViewHolder then updates only that row's views. A full bind reads
 * selectedId and selectedPositionState, so a rebound row shows the same state. The holder's
 * payload methods write selectedPositionState back, so both paths agree.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.muses.androidInvideo.feature.music.R
import io.invideo.muses.androidInvideo.feature.music.databinding.AudioItemBinding
import io.invideo.muses.androidInvideo.feature.music.util.ItemState
import io.invideo.muses.androidInvideo.feature.music.util.formatDuration
import io.invideo.muses.androidInvideo.feature.music.util.Payloads
import io.invideo.shared.features.epidemicAPI.domain.data.Track
import io.invideo.shared.features.epidemicAPI.util.getArtists

import kotlin.time.DurationUnit
import kotlin.time.toDuration

class EpidemicCollectionAdapter(
    private val onClick: (Track, Int, String) -> Unit,
    private val imageLoader: ImageLoader
) : RecyclerView.Adapter<EpidemicCollectionAdapter.EpidemicAudioViewHolder>() {

    /**
     * Id of the selected track; bind compares it with Track.id, and notifyIdChanged uses it to
     * find the row to refresh.
     */
    private var selectedId: String = ""

    /**
     * Assigning a new list redraws every row; changing the list in place through its MutableList
     * methods does not run this setter, so no refresh is sent.
     */
    var audiosList: MutableList<Track> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var isUserPro: Boolean = false
    /**
     * Shared by all rows but read only for the row whose id equals selectedId; it is set here and
     * by the holder methods that handle payloads.
     */
    private var selectedPositionState: ItemState = ItemState.IDLE

    /**
     * Records the state first so a later full bind agrees with the partial update, then sends
     * IS_PLAYING or IS_PAUSED to the selected row.
     */
    fun setPlayState(isPlaying: Boolean) {
        selectedPositionState = if (isPlaying) ItemState.PLAYING else ItemState.PAUSED
        notifyIdChanged( selectedId, if (isPlaying) Payloads.IS_PLAYING else Payloads.IS_PAUSED)
    }

    /**
     * The old id is kept in a local because selectedId is cleared before the DESELECT notification
     * is sent.
     */
    fun clearSelection() {
        val lastSelected = selectedId
        selectedId = ""
        notifyIdChanged(lastSelected, Payloads.DESELECT)
    }

    /**
     * Order matters: clearSelection deselects the previous row before selectedId moves, then
     * SELECT goes to the new row, which setSelectedState turns into the loading look.
     */
    fun selectTrack(audioInfo: Track) {
        clearSelection()
        selectedId = audioInfo.id
        notifyIdChanged(selectedId, Payloads.SELECT)
    }

    fun notifyLoadingChange(isLoading: Boolean) {
        notifyIdChanged(selectedId, if (isLoading) Payloads.LOADING_START else Payloads.LOADING_END)
    }
    /**
     * Only stores the id; no row is refreshed, so the change shows when rows are next bound.
     */
    fun setSelectedId(id: String) {
        selectedId = id
    }
    /**
     * Every row's pro badge depends on this flag, so all rows are rebound.
     */
    fun updateUserProStatus(isPro: Boolean) {
        isUserPro = isPro
        notifyDataSetChanged()
    }

    /**
     * Finds the first row whose Track.id equals id and refreshes it with the payload, which routes
     * to the payload overload of onBindViewHolder.
     */
    fun notifyIdChanged(id: String, payload: Payloads) {
        notifyItemChanged(audiosList.indexOfFirst { it.id == id }, payload)
    }

    inner class EpidemicAudioViewHolder(private val binding: AudioItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Full bind that sets every view it touches, so a recycled holder does not keep the look
         * of its previous track.
         */
        fun bind(audioInfo: Track, position: Int, isUserPro: Boolean) = with(binding) {
            audioImageView.clipToOutline = true
            audioFavorite.visibility = View.GONE
            imageLoader.load(audioImageView, audioInfo.images.sizeXS)
            // length is taken as seconds, e.g. 125 becomes a 125-second Duration before
            // formatDuration.
            audioDuration.text = audioInfo.length.toDuration(DurationUnit.SECONDS).formatDuration()
            audioTitle.text = audioInfo.title
            audioSubtitle.text = audioInfo.getArtists()
            // The badge shows only for a pro track when the user is not pro, e.g. isPro true and
            // isUserPro false.
            idProBadge.isVisible = audioInfo.isPro && !isUserPro
            root.isSelected = audioInfo.id == selectedId
            // The loader is hidden by default and shown again only for the selected row in
            // LOADING.
            audioLoader.isVisible = false
            if (root.isSelected) {
                when (selectedPositionState) {
                    ItemState.IDLE -> playPauseImage.isVisible = false
                    ItemState.PLAYING -> {
                        playPauseImage.isVisible = true
                        playPauseImage.setImageResource(R.drawable.ic_music_pause)
                    }

                    ItemState.PAUSED -> {
                        playPauseImage.isVisible = true
                        playPauseImage.setImageResource(R.drawable.ic_music_play)
                    }

                    ItemState.LOADING -> {
                        audioLoader.isVisible = true
                        playPauseImage.isVisible = false
                    }
                }
            } else {
                playPauseImage.isVisible = false
            }

            // position is fixed at bind time, while selectedId is read when the click happens, so
            // the callback gets the selection as it stands then.
            root.setOnClickListener {
                onClick(audioInfo, position, selectedId)
            }
        }

        fun bindLoadingStart() {
            binding.audioLoader.isVisible = true
            binding.playPauseImage.isVisible = false
            // Writes the adapter-wide state so a later full bind of this row still shows the
            // loader.
            selectedPositionState = ItemState.LOADING
        }

        fun bindLoadingEnd() {
            binding.audioLoader.isVisible = false
        }

        fun setSelectedState() {
            binding.root.isSelected = true
            binding.playPauseImage.isVisible = false
            // A newly selected row starts in the loading look, matching LOADING in bind.
            bindLoadingStart()
        }

        fun setDeselectState() {
            binding.root.isSelected = false
            binding.playPauseImage.isVisible = false
            bindLoadingEnd()
        }

        fun setPlaying() {
            binding.playPauseImage.setImageResource(R.drawable.ic_music_pause)
            binding.playPauseImage.isVisible = true
            selectedPositionState = ItemState.PLAYING
        }

        fun setPaused() {
            binding.playPauseImage.setImageResource(R.drawable.ic_music_play)
            binding.playPauseImage.isVisible = true
            selectedPositionState = ItemState.PAUSED
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpidemicAudioViewHolder {
        val binding =
            AudioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EpidemicAudioViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EpidemicAudioViewHolder, position: Int) {
        holder.bind(audiosList[position], position, isUserPro)
    }

    override fun getItemCount(): Int {
        return audiosList.size
    }

    override fun onBindViewHolder(holder: EpidemicAudioViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind; super forwards to the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Several payloads can arrive together for one row; they are applied in list order, so the
        // last one decides the shared views.
        payloads.forEach { payload ->
            when (payload) {
                Payloads.SELECT -> holder.setSelectedState()
                Payloads.DESELECT -> holder.setDeselectState()
                Payloads.LOADING_START -> holder.bindLoadingStart()
                Payloads.LOADING_END -> holder.bindLoadingEnd()
                Payloads.IS_PLAYING -> holder.setPlaying()
                Payloads.IS_PAUSED -> holder.setPaused()
            }
        }
    }
}
