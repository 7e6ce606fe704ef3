/*
 * Shows the text edit tools as a RecyclerView menu and tracks a single selected position. The
 * caller supplies the tools through updateDataSet, then can change whether SPLIT is enabled,
 * highlight a tool by type or clear the selection. Each of these changes rebinds only the rows it
 * affects, except updateDataSet, which rebinds all of them. Tapping an enabled row moves the
 * selection there, reports the tool type to onItemClicked and rebinds the old and new rows.
 * getSelectedTextPropertyType reads the selection back.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.core.ui.base.alphaValue
import io.invideo.muses.androidInvideo.core.ui.base.notifyChange
import io.invideo.muses.androidInvideo.core.ui.base.updateAlpha
import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding

class TextEditToolsAdapter(
    private val onItemClicked: (TextEditToolType) -> Unit
) : RecyclerView.Adapter<TextEditToolsAdapter.EditToolsViewHolder>() {
    private var editTools = listOf<TextEditTool>()
    /**
     * A value of -1 means nothing is selected. Because this is a list position, after
     * updateDataSet it points at whatever tool now sits at that index.
     */
    private var currentSelectedItem = -1
    private var idsToNotUpdateSelectedState = mutableSetOf<TextEditToolType>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditToolsViewHolder {
        return EditToolsViewHolder(
            ItemBackgroundMenuBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: EditToolsViewHolder, position: Int) {
        holder.bind(editTools[position])
    }

    /**
     * currentSelectedItem is not reset here, so the selection keeps its position in the new list.
     */
    fun updateDataSet(editTools: List<TextEditTool>) {
        this.editTools = editTools
        notifyDataSetChanged()
    }

    fun updateSplitEnableStatus(isSplitEnable: Boolean) {
        val splitItemPosition = editTools.indexOfFirst { it.toolType == TextEditToolType.SPLIT }
        // This is -1 when the list has no SPLIT tool, for example before updateDataSet is called,
        // and then nothing changes.
        if (splitItemPosition != -1) {
            // The copy and rebind are skipped when SPLIT is already in the requested state.
            if (editTools[splitItemPosition].enabled != isSplitEnable) {
                // TextEditTool is immutable, so a copy replaces the entry, in a copy of the list
                // so the list passed to updateDataSet is left as it was.
                val updateTextEditTools = editTools[splitItemPosition].copy(
                    enabled = isSplitEnable
                )
                editTools = editTools.toMutableList().also { it[splitItemPosition] = updateTextEditTools }
                idsToNotUpdateSelectedState.add(updateTextEditTools.toolType)
                notifyItemChanged(splitItemPosition)
            }
        }
    }

    fun clearSelectionItem() {
        val previousSelectedItem = currentSelectedItem
        currentSelectedItem = -1
        notifyItemChanged(previousSelectedItem)
    }

    override fun getItemCount() = editTools.size

    internal fun getItemPosition(menuItem: TextEditToolType) =
        editTools.indexOfFirst { it.toolType == menuItem }

    fun getSelectedTextPropertyType(): TextEditToolType? {
        val itemCount = editTools.size
        // Any position outside the list gives null, for example -1 or a position left over from a
        // longer list.
        return if (currentSelectedItem in 0 until itemCount) {
            editTools[currentSelectedItem].toolType
        } else{
            null
        }
    }

    fun highlightMenuItem(propertyType: TextEditToolType) {
        val previousSelectedItemPosition = currentSelectedItem
        // A type that is not in the list gives -1, which clears the selection. With textEditTools,
        // FONT gives 4.
        val currentSelectedItemPosition = editTools.indexOfFirst { it.toolType == propertyType }
        currentSelectedItem = currentSelectedItemPosition
        notifyChange(previousSelectedItemPosition,
            currentSelectedItemPosition
        )
    }

    inner class EditToolsViewHolder(private val binding: ItemBackgroundMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(tool: TextEditTool) {
            // The highlight is worked out at bind time, so rebinding the old and new rows is what
            // moves it.
            binding.root.isSelected = currentSelectedItem == bindingAdapterPosition
            binding.editToolName.setText(tool.toolName)
            binding.imgEditTool.setImageDrawable(
                ContextCompat.getDrawable(
                    binding.imgEditTool.context,
                    tool.toolIcon
                )
            )
            // A disabled row is made non-clickable and gets no listener here, and its alpha comes
            // from its enabled state.
            binding.root.isClickable = tool.enabled
            binding.updateAlpha(alphaValue(tool.enabled, binding.root.context))
            if (tool.enabled) {
                binding.root.setOnClickListener {
                    val previousSelectedItem = currentSelectedItem
                    // The selection is updated before the callback runs, so a callback that calls
                    // getSelectedTextPropertyType already sees this tool.
                    currentSelectedItem = bindingAdapterPosition
                    onItemClicked(tool.toolType)
                    this@TextEditToolsAdapter.notifyChange(previousSelectedItem,
                        currentSelectedItem
                    )
                }


            }

        }
    }
}
