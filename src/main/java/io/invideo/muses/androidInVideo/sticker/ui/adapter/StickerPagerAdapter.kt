/*
 * Feeds paged StickerInfo items into a RecyclerView, one row per sticker, with each row's image
 * view forced to the height given at construction. Rows are matched by id, and their content is
 * compared by full equality, so a sticker with the same id but changed fields is rebound in place
 * rather than reinserted. Binding loads the sticker's fixed-height image URL through the given
 * Coil loader. It also wires a tap on the row to onClick with that sticker.
 */
package io.invideo.muses.androidInvideo.sticker.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.sticker.databinding.ItemStickerLayoutBinding
import io.invideo.shared.feature.sticker.domain.data.StickerInfo

/**
 * [PagingDataAdapter] used to show stickers from the [StickerInfo] object
 */
internal class StickerPagerAdapter(
    private val height: Int,
    private val coilImageLoader: CoilImageLoader,
    private val onClick: (StickerInfo) -> Unit
) : PagingDataAdapter<StickerInfo, StickerPagerAdapter.StickerViewHolder>(
    object : DiffUtil.ItemCallback<StickerInfo>() {
        override fun areItemsTheSame(oldItem: StickerInfo, newItem: StickerInfo): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: StickerInfo, newItem: StickerInfo): Boolean =
            oldItem == newItem
    }
) {
    companion object {
        const val LOADING = 0
        const val STICKER = 1
    }

    // The height is written into the inflated view's existing layout params. Every created row
    // therefore gets the same image height, whatever the viewType.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = StickerViewHolder(
        ItemStickerLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).also { it.stickerImageview.layoutParams.height = height }
    )

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount) {
            STICKER
        } else {
            LOADING
        }
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        // getItem can return null for a placeholder position. Such rows are not bound and keep
        // whatever content the holder last showed.
        getItem(position)?.let { item -> holder.bind(item) }
    }

    /**
     * View holder for displaying the sticker object.
     *
     * @property binding The binding for the sticker layout.
     */
    inner class StickerViewHolder(private val binding: ItemStickerLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The click listener is replaced on every bind, so a recycled holder reports the sticker
         * it currently displays.
         */
        fun bind(stickerInfo: StickerInfo) {
            binding.apply {
                coilImageLoader.load(stickerImageview, stickerInfo.images.fixedHeight.url)
                root.setOnClickListener {
                    onClick(stickerInfo)
                }
            }
        }
    }
}
