/*
 * Shows the global editor setting rows in a RecyclerView and tracks which one is selected. The
 * fragment supplies rows through updateDataSet and gets clicks back through onItemClicked. A click
 * first records the row's position, then stores the chosen type and rebinds the old and new rows,
 * and then passes the type on. Selection is kept in two forms: as a type, which sets each row's
 * selected state, and as current and previous positions, which pick the rows to refresh.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding

class GlobalEditorSettingsAdapter(
    private val onItemClicked: (GlobalEditorSettingType) -> Unit,
) : RecyclerView.Adapter<GlobalEditorSettingsAdapter.BackgroundMenuViewHolder>() {

    private var menus = listOf<GlobalEditorSettings>()
    /**
     * Starts as FORMAT, which matches the fragment opening the format menu on setup.
     */
    private var selectedMenuItem = GlobalEditorSettingType.FORMAT
    /**
     * Values 0 and -1 mean no row has been clicked yet. Each click shifts current into previous;
     * for example, clicking row 1 gives previous 0 and current 1.
     */
    private var currentSelectedPosition = 0
    private var previousSelectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundMenuViewHolder {
        val binding = ItemBackgroundMenuBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The holder gets the selection as it stands when the holder is created, plus callbacks
        // into this adapter.
        return BackgroundMenuViewHolder(binding, selectedMenuItem, ::updateSelectedSettings, onItemClicked, ::updateSelectionPosition)
    }

    override fun onBindViewHolder(holder: BackgroundMenuViewHolder, position: Int) {
        holder.bind(menus[position])
        // Runs after bind, so the row's selected state follows the adapter's current selection
        // rather than the value the holder captured.
        holder.itemView.isSelected = menus[position].toolType == selectedMenuItem
    }

    override fun getItemCount(): Int = menus.size

    fun updateDataSet(menus: List<GlobalEditorSettings>) {
        this.menus = menus
        // Refreshes every row and leaves the stored selection positions unchanged.
        notifyDataSetChanged()
    }

    fun updateSelectionPosition(adapterPosition: Int) {
        previousSelectedPosition = currentSelectedPosition
        currentSelectedPosition = adapterPosition
    }

    // Rebinds the newly and previously selected rows so their styles refresh.
    @SuppressLint("NotifyDataSetChanged")
    private fun updateSelectedSettings(selectedMenuItem: GlobalEditorSettingType) {
        this.selectedMenuItem = selectedMenuItem
        notifyItemChanged(currentSelectedPosition)
        notifyItemChanged(previousSelectedPosition)
    }

    class BackgroundMenuViewHolder(
        private val binding: ItemBackgroundMenuBinding,
        private val selectedMenuItem: GlobalEditorSettingType,
        private val updateSelectedSettings: (GlobalEditorSettingType) -> Unit,
        private val onItemClicked: (GlobalEditorSettingType) -> Unit,
        private val updateSelectionPosition: (Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GlobalEditorSettings) {
            if (selectedMenuItem == item.toolType) updateSelectedStyle() else updateUnselectedStyle()
            binding.editToolName.setText(item.toolName)
            bindIcon(item)
            binding.root.setOnClickListener {
                // The order matters: positions must shift before updateSelectedSettings notifies
                // them, so that both the old row and the new row get rebound.
                updateSelectionPosition(adapterPosition)
                updateSelectedSettings(item.toolType)
                onItemClicked(item.toolType)
            }
        }

        private fun bindIcon(item: GlobalEditorSettings) = with(binding.imgEditTool) {
            val context = this.context
            setImageDrawable(ContextCompat.getDrawable(context, item.toolIcon))
        }

        private fun updateUnselectedStyle() {
            binding.root.isSelected = false
        }

        private fun updateSelectedStyle() {
            binding.root.isSelected = true
        }
    }
}
