/*
 * Shows the audio tool menu in a RecyclerView and tracks one selected row by its position. A tap
 * in the view holder comes back through updateSelection, which moves the selection, redraws the
 * old and new rows and then passes the tool type to onItemClicked. highlightMenuItem moves the
 * selection from outside without calling onItemClicked. Types in idsToNotUpdateSelectedState are
 * drawn unselected even at the selected position, and updateSplitEnableStatus adds SPLIT to that
 * set when it changes the SPLIT row.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding

internal class AudioPropertyAdapter(
    private val onItemClicked: (AudioPropertyType) -> Unit
) : RecyclerView.Adapter<AudioPropertyViewHolder>() {

    /**
     * updateDataSet replaces this list as a whole, while updateSplitEnableStatus writes into it in
     * place through a MutableList cast.
     */
    internal var menu = listOf<AudioProperty>()
    /**
     * -1 means no row; this value is kept only so that the old row can be redrawn when the
     * selection moves.
     */
    private var previousPosition = -1
    private var currentPosition = -1

    /**
     * Once a type is added here, its row never draws as selected, and nothing in this adapter
     * removes entries.
     */
    private var idsToNotUpdateSelectedState = mutableSetOf<AudioPropertyType>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioPropertyViewHolder {
        val binding = ItemBackgroundMenuBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AudioPropertyViewHolder(binding)
    }

    /**
     * Each bind passes currentPosition, and the holder compares it with its own position to choose
     * the selected look.
     */
    override fun onBindViewHolder(holder: AudioPropertyViewHolder, position: Int) {
        holder.bind(
            audioProperty = menu[position],
            currentSelectedPosition = currentPosition,
            idsToNotUpdateSelectedState = idsToNotUpdateSelectedState,
            onSelection = ::updateSelection
        )
    }

    fun updateSplitEnableStatus(isSplitEnable: Boolean) {
        val index = menu.indexOfFirst { it.toolType == AudioPropertyType.SPLIT }
        // Acts only when a SPLIT row exists and its flag really differs, so repeated calls with
        // the same value cause no redraw.
        if (index != -1 && menu[index].enabled != isSplitEnable) {
            val property = menu[index].copy(enabled = isSplitEnable)
            (menu as MutableList<AudioProperty>)[index] = property
            idsToNotUpdateSelectedState.add(property.toolType)
            notifyItemChanged(index)
        }
    }

    fun clearSelectionItem() {
        // The position is saved before the reset so that the formerly selected row can be redrawn
        // unselected.
        val tempPos = currentPosition
        currentPosition = -1
        notifyItemChanged(tempPos)
    }

    override fun getItemCount(): Int = menu.size

    internal fun getItemPosition(menuItem: AudioPropertyType): Int =
        menu.indexOfFirst { audio -> audio.toolType == menuItem }

    fun getSelectedAudioPropertyType(): AudioPropertyType? {
        val size = menu.size
        // The range check covers -1 and a position left stale by a shorter list. For example,
        // currentPosition 5 with 3 items returns null.
        return if (currentPosition in 0 until size) {
            menu[currentPosition].toolType
        } else {
            null
        }
    }

    fun highlightMenuItem(propertyType: AudioPropertyType) {
        previousPosition = currentPosition
        // Becomes -1 if the type is not in menu.
        currentPosition = menu.indexOfFirst { it.toolType == propertyType }
        notifyItemChanged(previousPosition)
        notifyItemChanged(currentPosition)
    }

    fun updateDataSet(menu: List<AudioProperty>) {
        this.menu = menu
        // The selection positions are not reset here.
        notifyDataSetChanged()
    }

    private fun updateSelection(
        selectedMenuItem: AudioProperty,
        adapterPosition: Int
    ) {
        previousPosition = currentPosition
        currentPosition = adapterPosition
        notifyItemChanged(previousPosition)
        notifyItemChanged(currentPosition)
        // The callback runs only after both redraws have been requested.
        onItemClicked(selectedMenuItem.toolType)
    }
}
