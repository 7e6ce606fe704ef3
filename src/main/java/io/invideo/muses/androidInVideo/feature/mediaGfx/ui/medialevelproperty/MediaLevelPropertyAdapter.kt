/*
 * Shows a RecyclerView list of media property tools and tracks one selected entry both by list
 * index and by tool type. Clicking an enabled row records the selection through
 * updateCurrentSelectedItem and then passes the item to the caller's onItemClicked callback.
 * updateDataSet replaces the list and, when a tool type is stored, finds that type's index again
 * in the new list. Rows whose tool type is in idsToNotUpdateSelectedState never show the selected
 * state, and the pro flag only controls badge visibility.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.alphaValue
import io.invideo.muses.androidInvideo.core.ui.base.updateAlpha
import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.notifyChange

internal class MediaLevelPropertyAdapter(
    private val onItemClicked: (MediaLevelProperty) -> Unit,
) :
    RecyclerView.Adapter<MediaLevelPropertyAdapter.BackgroundMenuViewHolder>() {

    /**
     * Index into menu of the selected row; -1 means nothing is selected.
     */
    private var currentSelectedItem: Int = -1
    private var menu: List<MediaLevelProperty> = emptyList()
    /**
     * Tool types whose rows never get isSelected set; rebuilt from disabled items in updateDataSet
     * and added to by updateSplitEnableStatus.
     */
    private val idsToNotUpdateSelectedState = mutableSetOf<MediaLevelPropertyType>()
    private var isUserPro: Boolean = false

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BackgroundMenuViewHolder {
        val binding = ItemBackgroundMenuBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return BackgroundMenuViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BackgroundMenuViewHolder, position: Int) {
        holder.bind(menu[position])
    }

    fun getSelectedMediaPropertyType(): MediaLevelProperty? {
        return if (currentSelectedItem in 0..menu.size) menu[currentSelectedItem] else null
    }

    /**
     * DELETE, SPLIT and DUPLICATE clear the selection instead of keeping it. Any other item's
     * index is found by equality, giving -1 if the item is not in menu. notifyChange receives both
     * the old and the new index.
     */
    fun updateCurrentSelectedItem(item: MediaLevelProperty) {
        val prev = currentSelectedItem
        if (item.toolType == MediaLevelPropertyType.DELETE
            || item.toolType == MediaLevelPropertyType.SPLIT
            || item.toolType == MediaLevelPropertyType.DUPLICATE){
            currentSelectedItem = -1
            currentSelectedMenuItem = MediaLevelPropertyType.NONE
        }else {
            currentSelectedItem = menu.indexOfFirst { it == item }
            currentSelectedMenuItem = item.toolType
        }
        notifyChange(prev, currentSelectedItem)
    }

    override fun getItemCount(): Int {
        return menu.size
    }

    fun updateDataSet(menu: List<MediaLevelProperty>) {
        this.menu = menu
        // With a stored type, the index is looked up again, so if SPEED moves from index 2 to 4,
        // SPEED stays selected. With NONE, the old index is kept unchanged.
        if (currentSelectedMenuItem != MediaLevelPropertyType.NONE) {
            currentSelectedItem = menu.indexOfFirst { it.toolType == currentSelectedMenuItem }
        }

        // Cleared first so flags from the previous list do not carry over.
        idsToNotUpdateSelectedState.clear()
        this.menu.forEach {
            if (it.enabled == false) {
                idsToNotUpdateSelectedState.add(it.toolType)
            }
        }

        notifyDataSetChanged()
    }

    fun updateSplitEnableStatus(isSplitEnable: Boolean) {
        // Acts only when a SPLIT row exists and its enabled flag actually changes; only that row
        // is replaced with a copy and rebound.
        val splitIndex = menu.indexOfFirst { it.toolType == MediaLevelPropertyType.SPLIT }
        if (splitIndex != -1 && menu[splitIndex].enabled != isSplitEnable) {
            val newProperty = menu[splitIndex].copy(enabled = isSplitEnable)
            (menu as MutableList<MediaLevelProperty>)[splitIndex] = newProperty

            idsToNotUpdateSelectedState.add(newProperty.toolType)
            notifyItemChanged(splitIndex)
        }
    }

    fun updateUserProStatus(isPro: Boolean) {
        this.isUserPro = isPro
        // Only pro items can show a badge, so only their rows are rebound.
        menu.forEachIndexed { index, item ->
            if (item.isPro) {
                notifyItemChanged(index)
            }
        }
    }

    fun updateApplied(property: MediaLevelProperty) {
        // Matches by tool type, not equality, and does nothing when applied is unchanged.
        val index = menu.indexOfFirst { it.toolType == property.toolType }
        if (index != -1 && menu[index].applied != property.applied) {
            (menu as MutableList<MediaLevelProperty>)[index] = property
            notifyItemChanged(index)
        }
    }

    inner class BackgroundMenuViewHolder(
        private val binding: ItemBackgroundMenuBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MediaLevelProperty) {
            // Selection is compared with bindingAdapterPosition rather than the position passed to
            // onBindViewHolder.
            val isSelected = currentSelectedItem == bindingAdapterPosition

            binding.root.isSelected =
                isSelected && !idsToNotUpdateSelectedState.contains(item.toolType)

            binding.editToolName.setText(item.toolName)
            binding.idProBadge.isVisible = item.isPro && !isUserPro
            binding.imgEditTool.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.imgEditTool.context,
                    item.toolIcon
                )
            )
            // The applied indicator shows only on the selected row whose item is applied;
            // isInvisible keeps its layout space.
            binding.appliedIndicator.isInvisible = !(item.applied && isSelected)
            binding.root.isClickable = item.enabled
            binding.updateAlpha(
                alphaValue(item.enabled, binding.root.context)
            )

            if (item.enabled) {
                binding.root.setOnClickListener {
                    // The selection is updated before the callback runs, so onItemClicked already
                    // sees the new state through getSelectedItem.
                    updateCurrentSelectedItem(item)
                    onItemClicked(item)
                }
            }
        }
    }

    /**
     * Returns the index of the first row with the given tool type, or -1.
     */
    internal fun getItemPosition(menuItem: MediaLevelPropertyType): Int {
        menu.forEachIndexed { index, menu ->
            if (menu.toolType == menuItem) {
                return index
            }
        }

        return -1
    }

    /**
     * Resets both the index and the stored type so a later updateDataSet does not select the tool
     * again.
     */
    fun clearSelectionItem() {
        val prev = currentSelectedItem
        currentSelectedItem = -1
        currentSelectedMenuItem = MediaLevelPropertyType.NONE
        notifyItemChanged(prev)
    }

    fun getSelectedItem(): MediaLevelProperty? {
        // Returns null only for the -1 sentinel.
        return if (currentSelectedItem != -1) {
            menu[currentSelectedItem]
        } else {
            null
        }
    }

    fun getMediaPropertyItem(mediaLevelPropertyType: MediaLevelPropertyType): MediaLevelProperty? {
        menu.forEach { mediaLevelProperty ->
            if (mediaLevelProperty.toolType == mediaLevelPropertyType) {
                return mediaLevelProperty
            }
        }
        return null
    }

    /**
     * Tool type of the current selection, with NONE meaning no selection; updateDataSet uses it to
     * find the selection again.
     */
    private var currentSelectedMenuItem = MediaLevelPropertyType.NONE
}
