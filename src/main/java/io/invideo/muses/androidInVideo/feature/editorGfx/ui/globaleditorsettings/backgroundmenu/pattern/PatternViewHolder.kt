/*
 * Binds one pattern card in a selectable, downloadable grid. A white stroke marks the selected
 * card, and the download button and progress bar show the download state. bindUi first sets the
 * stroke by comparing the pattern id with selectedId. It then loads the thumbnail, and the view
 * state may override that stroke: Initial always clears it and Success always sets it. getItemId
 * and getResources give the base class the pattern id and its full image URL, and the whole item
 * view is the download click target.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.pattern

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.BaseSelectGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.VhViewState
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemPatternBinding
import io.invideo.shared.features.editorGfx.domain.data.PatternData

internal class PatternViewHolder(
    private val binding: ItemPatternBinding,
    private val coilImageLoader: CoilImageLoader
) : BaseSelectGfxViewHolder<PatternData>(binding.root) {

    override fun bindUi(
        element: PatternData,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean
    ) {
        // Selection is matched by pattern id alone; the when block below can still override this
        // stroke.
        if (element.pattern.id == selectedId) {
            updateSelectedStyle()
        } else {
            updateUnselectedStyle()
        }
        // The card shows thumbnailUrl, while getResources reports imageUrl, so these are two
        // different URLs.
        coilImageLoader.load(binding.imgPattern, element.pattern.thumbnailUrl)
        when (viewState) {
            // This runs after the id check, so Initial clears the stroke even for the selected id;
            // the button shows only while the pattern is not downloaded.
            VhViewState.Initial -> {
                updateUnselectedStyle()
                updateViewVisibility(
                    downloadButtonVisibility = !element.isDownloaded,
                    progressBarVisibility = false
                )
            }

            // Both states look the same: a spinner with no button.
            VhViewState.DownloadStarted, VhViewState.Progress ->
                updateViewVisibility(
                    downloadButtonVisibility = false,
                    progressBarVisibility = true
                )

            // After a failure the download button appears again and the spinner hides.
            VhViewState.Failure ->
                updateViewVisibility(
                    downloadButtonVisibility = true,
                    progressBarVisibility = false
                )

            // Success highlights the card whether or not its id equals selectedId.
            VhViewState.Success -> {
                updateSelectedStyle()
                updateViewVisibility(
                    downloadButtonVisibility = false,
                    progressBarVisibility = false
                )
            }
        }
    }

    private fun updateViewVisibility(
        downloadButtonVisibility: Boolean,
        progressBarVisibility: Boolean
    ) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        binding.downloadBtn.visibility = if (downloadButtonVisibility) View.VISIBLE else View.GONE
        binding.progressBar.visibility = if (progressBarVisibility) View.VISIBLE else View.GONE
    }

    /**
     * A one-item list holding the full image URL, not the thumbnail.
     */
    override fun getResources(element: PatternData): List<String> {
        return listOf(element.pattern.imageUrl)
    }

    override fun getItemId(element: PatternData): String {
        return element.pattern.id
    }

    private fun updateUnselectedStyle() {
        binding.patternCard.strokeColor = Color.TRANSPARENT
    }

    private fun updateSelectedStyle() {
        val context = binding.patternCard.context
        // The color resource is resolved through the card's own context.
        binding.patternCard.strokeColor = ContextCompat.getColor(context, R.color.white)
    }

    override val downloadClickView: View get() = itemView
}
