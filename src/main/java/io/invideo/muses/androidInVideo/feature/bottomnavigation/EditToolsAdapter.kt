/*
 * Shows edit tools in a RecyclerView, each row with a name, an icon and an optional pro badge, and
 * reports taps through the callback given at construction. updateDataSet replaces the whole list,
 * while updateUserProStatus redraws only the pro rows.
 */
package io.invideo.muses.androidInVideo.feature.bottomnavigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInVideo.feature.timeline.databinding.ItemEditToolBinding

class EditToolsAdapter(
    private val onItemClicked: (EditTool) -> Unit
) : RecyclerView.Adapter<EditToolsAdapter.EditToolsViewHolder>() {

    private var editTools: List<EditTool> = emptyList()
    /**
     * Set by updateUserProStatus to the user's pro status; when true, bind hides every badge.
     */
    private var showProBadge = false


    fun updateDataSet(editTools: List<EditTool>) {
        this.editTools = editTools
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = editTools.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditToolsViewHolder {
        val binding =
            ItemEditToolBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EditToolsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EditToolsViewHolder, position: Int) {
        holder.bind(editTools[position], showProBadge)
    }

    inner class EditToolsViewHolder(private val binding: ItemEditToolBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(tool: EditTool, showProBadge: Boolean) {
            binding.editToolName.setText(tool.toolName)
            // The badge shows only on a pro tool while the user is not pro: OVERLAY with status
            // false shows it, and with status true hides it.
            binding.idProBadge.visibility =
                if (tool.isPro && !showProBadge) View.VISIBLE else View.GONE

            ContextCompat.getDrawable(binding.imgEditTool.context, tool.toolIcon).let {
                binding.imgEditTool.setImageDrawable(it)
            }
            binding.root.setOnClickListener {
                onItemClicked(tool)
            }
        }

    }

    /**
     * Only pro rows are rebound, because the status changes nothing else that bind draws.
     */
    fun updateUserProStatus(isPro: Boolean) {
        this.showProBadge = isPro
        editTools.forEachIndexed { index, editTool ->
            if (editTool.isPro) {
                notifyItemChanged(index)
            }
        }
    }
}
