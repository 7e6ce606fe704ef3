/*
 * Shows background menu entries in a RecyclerView and tracks one selected entry type, highlighting
 * each row whose tool type matches it. New data arrives through updateDataSet. Selection changes
 * come from a row tap or from updateSelectedTextEditTool, and both rebind every row.
 * clearSelectionItem resets the selection and refreshes only the row that was selected. A tap
 * stores the selection before the tapped type is passed to the callback.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding

/**
 * Adapter for the list of background menu
 */
internal class BackgroundMenuAdapter(
    private val onItemClicked: (BackgroundMenuItemType) -> Unit
) : RecyclerView.Adapter<BackgroundMenuAdapter.BackgroundMenuViewHolder>() {
    /**
     * Selection is kept by type, not by position, so it still applies after a new data set; null
     * means no row is highlighted.
     */
    private var selectedBackgroundMenuItem: BackgroundMenuItemType? = null
    private var backgroundMenu: List<BackgroundMenuItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundMenuViewHolder =
        BackgroundMenuViewHolder(
            binding = ItemBackgroundMenuBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: BackgroundMenuViewHolder, position: Int) {
        holder.bind(backgroundMenu[position])
    }

    fun updateDataSet(backgroundMenu: List<BackgroundMenuItem>) {
        this.backgroundMenu = backgroundMenu
        notifyDataSetChanged()
    }

    fun updateSelectedTextEditTool(selectedBackgroundMenuItem: BackgroundMenuItemType) {
        this.selectedBackgroundMenuItem = selectedBackgroundMenuItem
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = this.backgroundMenu.size

    fun clearSelectionItem() {
        // The position is found before the field is cleared, because once it is null no item's
        // type would match it.
        val selectedItemPosition =
            backgroundMenu.indexOfFirst { backgroundMenuItem -> backgroundMenuItem.toolType == selectedBackgroundMenuItem }
        this.selectedBackgroundMenuItem = null
        notifyItemChanged(selectedItemPosition)
    }

    inner class BackgroundMenuViewHolder(private val binding: ItemBackgroundMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BackgroundMenuItem) {
            with(binding) {
                // The highlight is read from the adapter's selection at bind time, so a row shows
                // a new selection only after it is rebound.
                root.isSelected = selectedBackgroundMenuItem == item.toolType

                editToolName.setText(item.toolName)
                imgEditTool.setImageDrawable(
                    ContextCompat.getDrawable(
                        imgEditTool.context,
                        item.toolIcon
                    )
                )
                // A tap sets the selection and rebinds all rows before the callback is invoked
                // with the same type.
                root.setOnClickListener {
                    updateSelectedTextEditTool(item.toolType)
                    onItemClicked.invoke(item.toolType)
                }
            }
        }
    }
}
