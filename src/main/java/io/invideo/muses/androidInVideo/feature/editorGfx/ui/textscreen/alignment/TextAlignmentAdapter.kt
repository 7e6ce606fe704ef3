/*
 * Lists text alignment options as icons and highlights the one whose type matches the stored
 * selection. A click on a row first updates the selection in the adapter, refreshing the old and
 * new rows, and then passes the alignment type to the caller's callback. Selection is stored as a
 * type rather than a position, so it survives updateDataSet as long as the new list contains that
 * type.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.alignment

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.notifyChange
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemTextAlignmentBinding

class TextAlignmentAdapter(private val onItemClicked: (TextAlignmentType) -> Unit) :
    RecyclerView.Adapter<TextAlignmentAdapter.AlignmentViewHolder>() {

    private var alignmentStyles: List<TextAlignmentStyle> = listOf()
    /**
     * Null until the first click, so no row is highlighted at first.
     */
    private var selectedTextAlignmentType: TextAlignmentType? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlignmentViewHolder {
        val binding: ItemTextAlignmentBinding =
            ItemTextAlignmentBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        // Each holder receives this adapter's own selection method, which lets a click update
        // adapter state without the holder knowing its position.
        return AlignmentViewHolder(binding, ::updateSelectedAlignment, onItemClicked)
    }

    override fun onBindViewHolder(holder: AlignmentViewHolder, position: Int) {
        holder.bind(alignmentStyles[position], selectedTextAlignmentType)
    }

    fun updateDataSet(alignmentStyles: List<TextAlignmentStyle>) {
        this.alignmentStyles = alignmentStyles
        notifyDataSetChanged()
    }

    fun updateSelectedAlignment(alignmentType: TextAlignmentStyle) {
        // indexOfFirst returns -1 when nothing is selected yet, and that value is passed on
        // unchanged. newIndex is matched by equality of the whole style.
        val oldIndex =
            alignmentStyles.indexOfFirst { it.alignmentType == selectedTextAlignmentType }
        val newIndex =
            alignmentStyles.indexOf(alignmentType)
        selectedTextAlignmentType = alignmentType.alignmentType
        notifyChange(oldIndex, newIndex)
    }

    override fun getItemCount(): Int = alignmentStyles.size

    /**
     * Holds one icon view. Its highlight depends only on the selected type passed to bind.
     */
    class AlignmentViewHolder(
        private val binding: ItemTextAlignmentBinding,
        private val updateSelectedAlignment: (TextAlignmentStyle) -> Unit,
        private val onItemClicked: (TextAlignmentType) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(alignmentStyle: TextAlignmentStyle, selectedTextAlignmentType: TextAlignmentType?) {
            val isAlignmentSelected = alignmentStyle.alignmentType == selectedTextAlignmentType
            binding.imgAlignment.background =
                getBackgroundDrawable(binding.imgAlignment.context, isAlignmentSelected)
            binding.imgAlignment.isSelected = isAlignmentSelected
            binding.imgAlignment.setImageResource(alignmentStyle.alignmentIcon)
            binding.imgAlignment.contentDescription = alignmentStyle.alignmentName
            // The adapter's selection is updated before the caller's callback runs, so the
            // callback sees the new selection.
            binding.imgAlignment.setOnClickListener {
                updateSelectedAlignment(alignmentStyle)
                onItemClicked(alignmentStyle.alignmentType)
            }
        }

        /**
         * Returns the blue background for the selected item and the white one otherwise.
         */
        private fun getBackgroundDrawable(
            context: Context,
            isAlignmentSelected: Boolean
        ): Drawable? = if (isAlignmentSelected) {
            ContextCompat.getDrawable(context, R.drawable.bg_alignment_blue)
        } else {
            ContextCompat.getDrawable(context, R.drawable.bg_alignment_white)
        }
    }
}
