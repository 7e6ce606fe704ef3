/*
 * Renders one mask choice in a list. It styles the row as selected or not, loads either the
 * built-in none icon or the mask thumbnail, and shows the download button or the progress bar for
 * the current download state. The base view holder calls bindUi with the element, its VhViewState
 * and the selected id, and uses getItemId, getResources and downloadClickView to drive downloads.
 * The mask whose id equals maskNoneId is treated apart throughout: it has no resources to fetch
 * and always counts as downloaded.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.mask

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.BaseSelectGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.VhViewState
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ItemMaskBinding
import io.invideo.shared.libs.gfxservice.domain.data.MaskAssetData

internal class MaskViewHolder(
    private val binding: ItemMaskBinding,
    private val coilImageLoader: CoilImageLoader,
    private val maskNoneId: String
): BaseSelectGfxViewHolder<MaskAssetData>(binding.root) {

    /**
     * Selected rows are fully opaque with a stroke width of 6; unselected rows fade to 30% opacity
     * with a stroke width of 4.
     */
    companion object {
        const val SELECTED_ALPHA = 1.0f
        const val SELECTED_STROKE_WIDTH = 6
        const val UNSELECTED_ALPHA = 0.3f
        const val UNSELECTED_STROKE_WIDTH = 4
    }

    /**
     * The whole row, not only the download button, is the view the base holder uses for download
     * clicks.
     */
    override val downloadClickView: View get() {
        return itemView
    }

    /**
     * Returns the URLs to download for this mask as a one-element list, using the full imageUrl
     * rather than the thumbnail. Returns null for the none mask, so nothing is fetched.
     */
    override fun getResources(element: MaskAssetData): List<String>? {
        return element.let {
            if (it.mask.id != maskNoneId) listOf(it.mask.imageUrl) else null
        }
    }

    override fun getItemId(element: MaskAssetData): String {
        return element.mask.id
    }

    private fun updateSelectedStyle() {
        binding.apply {
            imgMask.alpha = SELECTED_ALPHA
            root.isSelected = true
            cardMask.strokeWidth = SELECTED_STROKE_WIDTH
        }
    }

    private fun updateUnselectedStyle() {
        binding.apply {
            imgMask.alpha = UNSELECTED_ALPHA
            root.isSelected = false
            cardMask.strokeWidth = UNSELECTED_STROKE_WIDTH
        }
    }

    private fun updateViewVisibility(
        downloadButtonVisibility: Boolean,
        progressBarVisibility: Boolean
    ) {
        binding.downloadBtn.visibility = if (downloadButtonVisibility) View.VISIBLE else View.GONE
        binding.progressBar.apply {
            visibility = if (progressBarVisibility) View.VISIBLE else View.GONE
        }
    }

    override fun bindUi(
        element: MaskAssetData,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean
    ) {
        if (element.mask.id == selectedId) {
            this.updateSelectedStyle()
        } else {
            this.updateUnselectedStyle()
        }
        // A recycled holder may have shown the other kind of mask before, so each branch sets the
        // image size explicitly. The none icon is pinned to icon_size_medium, whose float pixel
        // value is truncated by toInt; other masks go back to WRAP_CONTENT.
        if (element.mask.id == maskNoneId) {
            val maskIconSize =
                binding.root.context.resources.getDimension(R.dimen.icon_size_medium).toInt()
            binding.imgMask.apply {
                layoutParams.height = maskIconSize
                layoutParams.width = maskIconSize
            }
            val noneDrawable = ContextCompat.getDrawable(
                binding.root.context,
                io.invideo.muses.androidInvideo.feature.mediaGfx.R.drawable.ic_none_white_24
            )
            coilImageLoader.load(binding.imgMask, data = noneDrawable)
        } else {
            binding.imgMask.apply {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            coilImageLoader.load(
                imageView = binding.imgMask,
                data = element.mask.thumbnailUrl
            )
        }

        binding.txtMaskName.text = element.mask.name

        // This runs after the selection styling above, so Initial and Success override it: Initial
        // always shows the unselected look and Success the selected look, whatever selectedId is.
        when (viewState) {
            VhViewState.DownloadStarted -> updateViewVisibility(false, true)
            VhViewState.Progress -> updateViewVisibility(false, true)

            VhViewState.Failure -> updateViewVisibility(true, false)

            VhViewState.Initial -> {
                updateUnselectedStyle()
                // The "none" mask has nothing to download
                val isDownloaded = if (element.mask.id != maskNoneId) element.isDownloaded else true
                // For example, a real mask with isDownloaded false gives
                // updateViewVisibility(true, false): the download button shows and the progress
                // bar is gone.
                updateViewVisibility(!isDownloaded, false)
            }

            VhViewState.Success -> {
                updateSelectedStyle()
                updateViewVisibility(false, false)
            }
        }
    }

}
