/*
 * Binds one GfxItem row in the filter list: thumbnail, name, pro badge, selection styling and the
 * overlay that reflects download state. The item whose id equals originalGfxId is drawn as a
 * "none" tile with a fixed-size icon and grey stroke, and it never offers resources, the
 * Initial-state download button or the Success-state adjust control. Every bind sets all of these
 * views in both branches because a RecyclerView reuses holders, so values left over from a
 * previous item would otherwise show. Toggling the adjust layout and binding a selected item both
 * report through onPreviewClicked.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.BaseSelectGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.VhViewState
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ItemFilterBinding

internal class GfxItemViewHolder(
    private val binding: ItemFilterBinding,
    private val coilImageLoader: CoilImageLoader,
    private val onPreviewClicked: (Boolean) -> Unit,
    private val originalGfxId: String?
) : BaseSelectGfxViewHolder<DataItem>(binding.root) {

    override fun bindUi(
        element: DataItem,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean
    ) {
        super.bindUi(element, viewState, selectedId, adjustSelectId, showProBadge)
        // The base bind runs for every element, but only GfxItem rows get the rest of the binding.
        if (element !is DataItem.GfxItem) return
        when (element.itemId) {
            // The original item shows a local icon at icon_size_medium instead of a remote
            // thumbnail.
            originalGfxId -> {
                val imageSize =
                    binding.root.context.resources.getDimension(R.dimen.icon_size_medium).toInt()
                binding.imgFilter.layoutParams.apply {
                    height = imageSize
                    width = imageSize
                }
                val icNone = ContextCompat.getDrawable(
                    binding.root.context,
                    io.invideo.muses.androidInvideo.feature.mediaGfx.R.drawable.ic_none_white_24
                )
                coilImageLoader.load(binding.imgFilter, icNone)
                binding.thumbnailContainer.background = ContextCompat.getDrawable(
                    binding.root.context,
                    io.invideo.muses.androidInvideo.feature.mediaGfx.R.drawable.grey_stroke_rectangle
                )
            }

            else -> {
                // Restores full-size layout params that an earlier bind of the original item may
                // have shrunk.
                binding.imgFilter.layoutParams.apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                coilImageLoader.load(binding.imgFilter, element.gfxData.thumbnailUrl)
                // Clears the grey stroke a previous bind of the original item may have set.
                binding.thumbnailContainer.background = null
            }
        }

        binding.idProBadge.visibility =
            if (element.gfxData.isPro && showProBadge) View.VISIBLE else View.GONE
        binding.txtFilterName.text = element.gfxData.name
        // Each tap flips the selected state and passes the new value, so two taps send true and
        // then false.
        binding.filterAdjustLayout.setOnClickListener {
            it.isSelected = !it.isSelected
            onPreviewClicked(it.isSelected)
        }

        binding.filterAdjustLayout.isSelected = adjustSelectId == element.itemId
        // For a selected item other than the original, onPreviewClicked(true) fires on every bind,
        // not only on a tap.
        if (element.itemId == selectedId) {
            if (element.itemId != originalGfxId) onPreviewClicked(true)
            updateSelectedStyle()
        } else {
            updateUnselectedStyle()
        }

        // Progress shows while downloading, the download button returns on Failure, in Initial it
        // shows only for a non-original item that is not yet downloaded, and Success shows the
        // adjust control for non-original items.
        when (viewState) {
            is VhViewState.DownloadStarted, is VhViewState.Progress -> updateViewVisibility(
                adjustVisibility = false,
                downloadButtonVisibility = false,
                progressBarVisibility = true
            )

            is VhViewState.Failure -> updateViewVisibility(
                adjustVisibility = false,
                downloadButtonVisibility = true,
                progressBarVisibility = false
            )

            is VhViewState.Initial -> updateViewVisibility(
                adjustVisibility = false,
                downloadButtonVisibility = element.itemId != originalGfxId && !element.gfxData.isDownloaded,
                progressBarVisibility = false
            )

            is VhViewState.Success -> updateViewVisibility(
                adjustVisibility = element.itemId != originalGfxId,
                downloadButtonVisibility = false,
                progressBarVisibility = false
            )
        }
    }


    /**
     * Sets each of the three overlays to VISIBLE or GONE, so only the flagged ones take up space.
     */
    private fun updateViewVisibility(
        adjustVisibility: Boolean,
        downloadButtonVisibility: Boolean,
        progressBarVisibility: Boolean
    ) {
        binding.filterAdjustLayout.visibility =
            if (adjustVisibility) View.VISIBLE else View.GONE
        binding.downloadBtnWrapper.visibility =
            if (downloadButtonVisibility) View.VISIBLE else View.GONE
        binding.progressBar.visibility =
            if (progressBarVisibility) View.VISIBLE else View.GONE
    }

    /**
     * Clears the same three views that updateSelectedStyle marks, so selector drawables return to
     * their normal state.
     */
    private fun updateUnselectedStyle() {
        binding.filterAdjustLayout.isSelected = false
        binding.strokeView.isSelected = false
        binding.txtFilterName.isSelected = false
    }

    private fun updateSelectedStyle() {
        binding.filterAdjustLayout.isSelected = true
        binding.strokeView.isSelected = true
        binding.txtFilterName.isSelected = true
    }

    override val downloadClickView: View get() {
        return binding.imgFilter
    }

    /**
     * Resources are listed only for GfxItem rows other than the original; everything else returns
     * null.
     */
    override fun getResources(element: DataItem): List<String>? {
        return if (element is DataItem.GfxItem && element.itemId != originalGfxId) {
            element.gfxData.resources
        } else {
            null
        }
    }

    override fun getItemId(element: DataItem): String = element.itemId
}
