/*
 * Draws a single colour entry of the background strip. bindUi marks the row as selected when its
 * itemId equals the adapter's selectedId, then passes the entry's base colour to the strip view.
 * Picker entries get their own holder from ColorStripAdapter.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color

import android.view.View
import io.invideo.muses.androidInvideo.core.ui.base.BaseSelectGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.VhViewState
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemColorStripBinding
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip

class ColorStripViewHolder(
    private val binding: ItemColorStripBinding
): BaseSelectGfxViewHolder<BGColorStrip>(binding.root) {

    override fun bindUi(
        element: BGColorStrip,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean
    ) {
        // A BGColorPicker bound here leaves the view untouched, so the selection state and colour
        // from an earlier bind stay in place.
        when (element) {
            is BGColorStrip.BGColorPicker -> {
                // do nothing
            }
            is BGColorStrip.IColor -> {
                // Both branches set isSelected, so a recycled row never keeps the selection of the
                // item it showed before.
                if (selectedId == element.itemId) {
                    updateSelectedStyle()
                } else {
                    updateUnselectedStyle()
                }
                binding.colorStripView.updateBaseColor(element.baseColor)
            }
        }
    }

    private fun updateUnselectedStyle() {
        binding.root.isSelected = false
    }

    private fun updateSelectedStyle() {
        binding.root.isSelected = true
    }

    override fun getItemId(element: BGColorStrip): String {
        return element.itemId
    }

    override val downloadClickView: View get() {
        return itemView
    }

    /**
     * Colour entries report no resources.
     */
    override fun getResources(element: BGColorStrip): List<String>? {
        return null
    }
}
