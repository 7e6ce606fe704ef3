/*
 * Binds one transition entry in a selectable gfx list. The item whose id equals noneTransitionId
 * gets a small fixed-size cross icon and offers no download resources. Every other item fills the
 * image view with its thumbnail. After the base class bind, the VhViewState decides whether the
 * download button or progress bar shows, and whether the card gets the dimmed or highlighted
 * style.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.BaseSelectGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.VhViewState
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ItemTransitionBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.DataItem

/**
 * When noneTransitionId is null, no item id equals it, so every item is treated as a real
 * transition with a thumbnail and resources.
 */
internal class TransitionViewHolder(
    private val binding: ItemTransitionBinding,
    private val coilImageLoader: CoilImageLoader,
    private val noneTransitionId: String?,
) : BaseSelectGfxViewHolder<DataItem>(binding.root) {

    companion object {
        /**
         * A zero stroke width hides the card outline for items that are not in the Success state.
         */
        private const val UNSELECTED_STROKE_WIDTH = 0
    }

    override fun bindUi(
        element: DataItem,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean
    ): Unit = with(binding) {
        // The base bind always runs first; items that are not GfxItem stop right after it and get
        // none of the styling below.
        super.bindUi(element, viewState, selectedId, adjustSelectId, showProBadge)
        if (element !is DataItem.GfxItem) return
        if (element.itemId == noneTransitionId) {
            // Both branches set the size again on each bind because holders are recycled; without
            // the reset, a row that once showed the none item would keep the small icon size.
            val imageSize =
                imgTransition.resources.getDimension(R.dimen.icon_size_small).toInt()
            imgTransition.layoutParams.height = imageSize
            imgTransition.layoutParams.width = imageSize
            coilImageLoader.load(
                imgTransition,
                io.invideo.muses.androidInvideo.feature.mediaGfx.R.drawable.ic_x_white_24
            )
        } else {
            imgTransition.layoutParams.height = MATCH_PARENT
            imgTransition.layoutParams.width = MATCH_PARENT
            coilImageLoader.load(imgTransition, element.gfxData.thumbnailUrl)
        }
        txtTransitionName.text = element.gfxData.name
        // The badge shows only when the item is pro and the caller passes showProBadge as true.
        idProBadge.isVisible = element.gfxData.isPro && showProBadge
        when (viewState) {
            // While downloading, the dim or highlight style is left as the previous bind set it;
            // only the spinner replaces the button.
            VhViewState.DownloadStarted, VhViewState.Progress -> {
                updateViewVisibility(downloadButtonVisibility = false, progressBarVisibility = true)
            }
            VhViewState.Failure -> {
                updateUnselectedStyle()
                updateViewVisibility(downloadButtonVisibility = true, progressBarVisibility = false)
            }
            // In the Initial state the none item never shows a download button; any other item
            // shows it until gfxData.isDownloaded is true.
            VhViewState.Initial -> {
                updateUnselectedStyle()
                updateViewVisibility(
                    downloadButtonVisibility = element.itemId != noneTransitionId && !element.gfxData.isDownloaded,
                    progressBarVisibility = false
                )
            }
            // Success is the only state that applies the highlighted style with the turquoise
            // stroke.
            VhViewState.Success -> {
                updateViewVisibility(downloadButtonVisibility = false, progressBarVisibility = false)
                updateSelectedStyle()
            }
        }
    }

    private fun updateViewVisibility(
        downloadButtonVisibility: Boolean,
        progressBarVisibility: Boolean
    ) {
        binding.downloadBtn.isVisible = downloadButtonVisibility
        binding.progressBar.isVisible = progressBarVisibility
    }

    private fun updateUnselectedStyle() = with(binding) {
        imgTransition.alpha = 0.3f
        root.isSelected = false
        cardTransition.strokeWidth = UNSELECTED_STROKE_WIDTH
    }

    private fun updateSelectedStyle() = with(binding) {
        imgTransition.alpha = 1f
        root.isSelected = false
        cardTransition.strokeWidth =
            cardTransition.resources.getDimensionPixelSize(R.dimen.card_stroke_width_xx_small)
        cardTransition.setStrokeColor(
            ContextCompat.getColor(
                binding.cardTransition.context,
                R.color.turquoise
            )
        )
    }

    override val downloadClickView: View get() = binding.root
    /**
     * Returns null for the none item and for any non-GfxItem, so those have no resources to fetch.
     */
    override fun getResources(element: DataItem): List<String>? =
        if (element is DataItem.GfxItem && element.itemId != noneTransitionId) {
            element.gfxData.resources
        } else null

    override fun getItemId(element: DataItem): String = element.itemId
}
