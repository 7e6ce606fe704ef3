/*
 * Binds one FontData to an ItemFontBinding row; bindUi sets selection styling, pro badge, preview
 * image and download controls from the element and the passed view state. The element's resource
 * list is its font.fileUrl, its id is font.id, and the whole row is the download click target.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font.recent

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible

import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.BaseSelectGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.VhViewState
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemFontBinding
import io.invideo.shared.features.font.domain.data.FontData

internal class RecentFontViewHolder(
    private val binding: ItemFontBinding,
    private val coilImageLoader: CoilImageLoader,
) : BaseSelectGfxViewHolder<FontData>(binding.root) {
    override fun bindUi(
        element: FontData,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean,
    ) {
        // A null selectedId never matches an id, so the row gets the unselected style.
        if (element.font.id == selectedId) {
            updateSelectedStyle()
        } else {
            updateUnselectedStyle()
        }

        // Shown only when the font is pro and the caller allows badges; either being false hides
        // it.
        binding.idProBadge.isVisible = element.font.isPro && showProBadge

        coilImageLoader.load(
            binding.imgFont,
            element.font.familyPreviewUrl,
        )
        binding.imgFont.contentDescription = element.font.family

        // Maps state to (download button, progress bar): DownloadStarted and Progress show only
        // the bar, Failure only the button, Success neither; Initial shows the button only if not
        // downloaded, e.g. isDownloaded=false gives (true, false).
        when (viewState) {
            VhViewState.DownloadStarted -> updateViewVisibility(false, true)
            VhViewState.Progress -> updateViewVisibility(false, true)
            VhViewState.Failure -> updateViewVisibility(true, false)
            VhViewState.Initial -> updateViewVisibility(!element.isDownloaded, false)
            VhViewState.Success -> updateViewVisibility(false, false)
        }
    }

    private fun updateViewVisibility(
        downloadButtonVisibility: Boolean,
        progressBarVisibility: Boolean,
    ) {
        binding.downloadBtn.isVisible = downloadButtonVisibility
        binding.progressBar.isVisible = progressBarVisibility
    }

    private fun updateUnselectedStyle() {
        // Multiplying by gray dims the preview, while multiplying by white in updateSelectedStyle
        // leaves its colours as they are.
        binding.imgFont.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        binding.blueIndicator.isGone = true
    }

    private fun updateSelectedStyle() {
        binding.imgFont.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        binding.blueIndicator.isVisible = true
    }

    override fun getResources(element: FontData): List<String> = listOf(element.font.fileUrl)

    override fun getItemId(element: FontData): String = element.font.id

    override val downloadClickView: View get() = itemView
}
