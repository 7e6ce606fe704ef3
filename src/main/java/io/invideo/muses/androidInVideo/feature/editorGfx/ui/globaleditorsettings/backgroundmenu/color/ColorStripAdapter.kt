/*
 * Feeds a mixed strip of BGColorStrip items, made of a colour-picker entry and plain colour
 * entries, to a RecyclerView. getItemViewType maps each subtype to a layout resource id, and
 * onCreateViewHolder uses that id to choose the binding and the holder. The two methods must
 * therefore agree on the same pair of layouts. Items are looked up and identified through itemId.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color

import android.view.LayoutInflater
import android.view.ViewGroup
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxListAdapter
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemColorPickerBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemColorStripBinding
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip

class ColorStripAdapter (
    onItemActionListener: OnItemActionListener<BGColorStrip>,
    private val onColorPickerClicked: () -> Unit
) : BaseGfxListAdapter<BGColorStrip, BaseGfxViewHolder<BGColorStrip>>(onItemActionListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseGfxViewHolder<BGColorStrip> {
        val inflater = LayoutInflater.from(parent.context)
        // View types are the layout ids returned by getItemViewType. Any other value falls back to
        // a picker holder instead of failing.
        return when (viewType) {
            R.layout.item_color_picker -> {
                val pickerBinding = ItemColorPickerBinding.inflate(inflater, parent, false)
                ColorPickerViewHolder(pickerBinding, onColorPickerClicked)
            }
            R.layout.item_color_strip -> {
                val binding = ItemColorStripBinding.inflate(inflater, parent, false)
                ColorStripViewHolder(binding)
            }

            else -> {
                val pickerBinding = ItemColorPickerBinding.inflate(inflater, parent, false)
                ColorPickerViewHolder(pickerBinding, onColorPickerClicked)
            }
        }
    }

    /**
     * The when expression has no else branch, so it compiles only while these two branches cover
     * every BGColorStrip subtype. Adding a subtype forces a new branch here. For example, a
     * BGColorPicker at position 0 yields R.layout.item_color_picker and is given a
     * ColorPickerViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItemList()[position]) {
            is BGColorStrip.BGColorPicker -> R.layout.item_color_picker
            is BGColorStrip.IColor -> R.layout.item_color_strip
        }
    }

    /**
     * first throws NoSuchElementException when no item carries the id. Use getElementOrNull where
     * a miss is possible.
     */
    override fun getElementFromId(id: String): BGColorStrip {
        return getItemList().first {
            it.itemId == id
        }
    }

    override fun getElementOrNull(id: String): BGColorStrip? {
        return getItemList().firstOrNull {
            it.itemId == id
        }
    }

    override fun getElementId(element: BGColorStrip): String {
        return element.itemId
    }

    fun getData(): List<BGColorStrip> {
        return getItemList()
    }
}
