/*
 * Shows the sticker property menu and tracks a single selected entry. updateDataSet replaces the
 * whole list. Taps from a view holder come back through updateSelection, which records the
 * selected tool type and position, refreshes the old and new rows via notifyChange, and then
 * reports the tool type to onItemClicked. Rows are marked selected by matching tool type when they
 * bind, so the selection carries over a list swap if that type is still present.
 */
package io.invideo.muses.androidInvideo.sticker.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.core.ui.base.notifyChange
import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding
import io.invideo.muses.androidInvideo.sticker.util.StickerProperty
import io.invideo.muses.androidInvideo.sticker.util.StickerPropertyType

/**
 * responsible for controlling sticker bottom menu items
 */
class StickerPropertyAdapter(
    private val onItemClicked: (toolType: StickerPropertyType) -> Unit
) : RecyclerView.Adapter<StickerPropertyViewHolder>() {
    private var menu: List<StickerProperty> = emptyList()
    /**
     * -1 means nothing is selected yet; it is passed as the previous position on the first
     * selection.
     */
    private var currentPosition: Int = -1
    private var selectedMenuItem: StickerPropertyType? = null

    /**
     * Only the first SPLIT entry is changed and only its row is redrawn. If the menu has no SPLIT
     * entry, nothing happens.
     */
    fun updateSplitEnableStatus(isSplitEnable: Boolean) {
        val index = menu.indexOfFirst { it.toolType == StickerPropertyType.SPLIT }
        if (index != -1) {
            val updatedSplitItem = menu[index].copy(enabled = isSplitEnable)
            (menu as MutableList<StickerProperty>)[index] = updatedSplitItem
            notifyItemChanged(index)
        }
    }

    fun updateDataSet(menu: List<StickerProperty>) {
        this.menu = menu
        notifyDataSetChanged()
    }

    /**
     * The tool type is stored before notifying, so the rows rebound by notifyChange see the new
     * selection.
     */
    internal fun updateSelection(selectedMenuItem: StickerProperty, adapterPosition: Int) {
        this.selectedMenuItem = selectedMenuItem.toolType
        val previousPosition = currentPosition
        currentPosition = adapterPosition
        notifyChange(previousPosition, currentPosition)
        onItemClicked(selectedMenuItem.toolType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StickerPropertyViewHolder(
        ItemBackgroundMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: StickerPropertyViewHolder, position: Int) {
        holder.bind(menu[position], selectedMenuItem, ::updateSelection)
    }

    override fun getItemCount() = menu.size
}
