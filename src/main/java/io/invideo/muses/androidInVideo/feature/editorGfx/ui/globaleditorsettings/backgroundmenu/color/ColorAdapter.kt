/*
 * Backs a list of ColorVariant items on BaseGfxListAdapter, creating one ColorViewHolder per row
 * and finding items by their id string. The host replaces the whole list through
 * setColorVariantDataSet, which also clears any current selection.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color

import android.view.LayoutInflater
import android.view.ViewGroup
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxListAdapter
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemColorBinding
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant

class ColorAdapter (
    onItemActionListener: OnItemActionListener<ColorVariant>
) : BaseGfxListAdapter<ColorVariant, ColorViewHolder>(onItemActionListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemColorBinding.inflate(inflater, parent, false)
        return ColorViewHolder(binding)
    }

    /**
     * Uses first, so an id with no match throws NoSuchElementException. When ids repeat, the
     * earliest item wins.
     */
    override fun getElementFromId(id: String): ColorVariant {
        return getItemList().first {
            it.id == id

        }
    }

    /**
     * Does the same lookup as getElementFromId but returns null instead of throwing when no item
     * has the id.
     */
    override fun getElementOrNull(id: String): ColorVariant? {
        return getItemList().firstOrNull {
            it.id == id
        }
    }

    override fun getElementId(element: ColorVariant): String {
        return element.id
    }

    fun setColorVariantDataSet(colors: List<ColorVariant>) {
        setDataList(colors)
        // Clearing selectedId stops an id from the old list from highlighting a row in the new
        // one. The full notify then rebinds every row.
        this.selectedId = null
        notifyDataSetChanged()
    }

    fun getData(): List<ColorVariant> {
        return getItemList()
    }
}
