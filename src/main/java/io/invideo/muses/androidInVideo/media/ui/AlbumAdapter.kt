/*
 * Shows a list of albums with name, media count and thumbnail, and reports a tapped album's id and
 * display name through onAlbumClick. The whole list is replaced at once through list, and each row
 * is filled by AlbumViewHolder.bind.
 */
package io.invideo.muses.androidInvideo.media.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.invideo.muses.androidInvideo.media.R
import io.invideo.muses.androidInvideo.media.databinding.ListItemAlbumBinding
import io.invideo.muses.androidInvideo.media.domain.data.Album

class AlbumAdapter(
    val onAlbumClick: (Long?, String?) -> Unit
) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    /**
     * Assigning a new list redraws every row, since no diff is computed between the old and new
     * lists.
     */
    var list: List<Album> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class AlbumViewHolder(private val binding: ListItemAlbumBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(album: Album) {
            // The localized "recent" label is used only when the name is null and the id equals
            // RECENT_ALBUM_ID; any other album with a null name shows an empty title.
            val albumName = if (album.albumName == null && album.albumId == MediaSelectionFragment.RECENT_ALBUM_ID) {
                binding.root.context.getString(R.string.recent)
            } else {
                album.albumName
            }
            binding.trackTitle.text = albumName
            binding.subtitle.text = album.mediaCount.toString()
            Glide.with(binding.thumbnailImageView.context).load(album.albumThumbnail)
                .into(binding.thumbnailImageView)
            // The click passes the displayed name, so the recent album reports the localized label
            // rather than null.
            binding.root.setOnClickListener {
                onAlbumClick(album.albumId, albumName)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemAlbumBinding.inflate(inflater, parent, false)
        return AlbumViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
