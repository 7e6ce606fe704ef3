/*
 * Binds one ColorVariant swatch. The row is marked as selected when the variant's id matches
 * selectedId, and its colour string is parsed and painted as the swatch background.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color

import android.graphics.Color
import android.view.View
import io.invideo.muses.androidInvideo.core.ui.base.BaseSelectGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.VhViewState
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemColorBinding
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant

class ColorViewHolder(
    private val binding: ItemColorBinding,
) : BaseSelectGfxViewHolder<ColorVariant>(binding.root) {

    override fun bindUi(
        element: ColorVariant,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean,
    ) {
        // Both branches run, so a recycled row drops the selection state of its previous item.
        if (selectedId == element.id.toString()) {
            updateSelectedStyle()
        } else {
            updateUnselectedStyle()
        }

        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and named colours, so "#FF0000" paints
        // solid red. Any other string throws IllegalArgumentException during binding.
        binding.color.setBackgroundColor(Color.parseColor(element.color))
    }

    private fun updateUnselectedStyle() {
        binding.root.isSelected = false
    }

    private fun updateSelectedStyle() {
        binding.root.isSelected = true
    }

    /**
     * Returns the same string that ColorAdapter.getElementId returns, so the selected id held by
     * the adapter matches the comparison in bindUi.
     */
    override fun getItemId(element: ColorVariant): String {
        return element.id.toString()
    }

    override val downloadClickView: View get() {
        return itemView
    }

    override fun getResources(element: ColorVariant): List<String>? = null
}
