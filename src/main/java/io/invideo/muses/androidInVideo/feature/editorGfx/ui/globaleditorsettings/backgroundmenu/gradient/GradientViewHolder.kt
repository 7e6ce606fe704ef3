/*
 * Binds one gradient swatch. The row is marked selected when its id matches the selected id, and
 * its image is set to a two-colour GradientDrawable built from the element's start and end
 * colours.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.gradient

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import io.invideo.muses.androidInvideo.core.ui.base.BaseSelectGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.VhViewState
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemGradientBinding
import io.invideo.shared.features.editorGfx.domain.data.IGradient

class GradientViewHolder(
    private val binding: ItemGradientBinding,
) : BaseSelectGfxViewHolder<IGradient>(binding.root) {

    /**
     * Returns null, so this holder reports no resource list for a gradient.
     */
    override fun getResources(element: IGradient): List<String>? = null

    override fun bindUi(
        element: IGradient,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean
    ) {
        // Compares the selected id against element.id.toString(), the same key that getItemId
        // returns. viewState, adjustSelectId and showProBadge are not read here.
        if (selectedId == element.id.toString()) {
            updateSelectedStyle()
        } else {
            updateUnselectedStyle()
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as an
        // empty one. Both colours therefore need a form like "#RRGGBB", and the drawable keeps
        // GradientDrawable's default top-to-bottom orientation.
        val gradientBackground = GradientDrawable().apply {
            colors = intArrayOf(Color.parseColor(element.startColor), Color.parseColor(element.endColor))
        }

        binding.imgGradient.setImageDrawable(gradientBackground)
    }

    private fun updateUnselectedStyle() {
        binding.root.isSelected = false
    }

    private fun updateSelectedStyle() {
        binding.root.isSelected = true
    }

    override fun getItemId(element: IGradient): String = element.id.toString()

    /**
     * The whole row view serves as the download click target.
     */
    override val downloadClickView: View get() = itemView
}
