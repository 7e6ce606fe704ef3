/*
 * Lists CanvasResizeMode options as cards shaped to their own ratio and tracks one selected
 * option. A tap first stores the option as the adapter's selection, which rebinds every row, and
 * then forwards it to onItemClicked. updateDataSet replaces the whole list and
 * updateSelectedFormat replaces the selection, and each refreshes all rows.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.formatmenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemFormatBinding
import io.invideo.shared.features.editorGfx.domain.data.CanvasResizeMode

class FormatMenuAdapter(
    private val onItemClicked: (CanvasResizeMode) -> Unit
) :
    RecyclerView.Adapter<FormatMenuAdapter.FormatMenuViewHolder>() {

    /**
     * Null means no card is selected; bind compares it to each item by equality.
     */
    private var selectedFormat: CanvasResizeMode? = null
    /**
     * Read by position in onBindViewHolder, and its size is the item count.
     */
    var formatMenu = listOf<CanvasResizeMode>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormatMenuViewHolder {
        val binding = ItemFormatBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The function reference lets each holder set the adapter's selection when tapped.
        return FormatMenuViewHolder(binding, ::updateSelectedFormat, onItemClicked)
    }

    override fun onBindViewHolder(holder: FormatMenuViewHolder, position: Int) {
        val item = formatMenu[position]
        holder.bind(item, selectedFormat)
    }

    override fun getItemCount() = formatMenu.size

    fun updateDataSet(formatMenu: List<CanvasResizeMode>) {
        this.formatMenu = formatMenu
        notifyDataSetChanged()
    }

    fun updateSelectedFormat(selectedFormat: CanvasResizeMode) {
        this.selectedFormat = selectedFormat
        // A full refresh rebinds every row, so the old card loses its selected state and the new
        // card gains it.
        notifyDataSetChanged()
    }

    class FormatMenuViewHolder(
        private val binding: ItemFormatBinding,
        private val updateSelectedFormat: (CanvasResizeMode) -> Unit,
        private val onItemClicked: (CanvasResizeMode) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(format: CanvasResizeMode, selectedFormat: CanvasResizeMode?) {
            // This holds for only one row, the one equal to selectedFormat, or none when it is
            // null.
            binding.root.isSelected = selectedFormat == format

            binding.txtRatio.text = format.formatRatio
            // The cast expects formatCard to sit in a ConstraintLayout; dimensionRatio takes a
            // string like "16:9", so the card is 16 units wide for every 9 units high.
            val params = binding.formatCard.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = format.formatRatio

            // The listener is reset on every bind, so a recycled holder captures its current item.
            binding.root.setOnClickListener {
                updateSelectedFormat(format)
                onItemClicked(format)
            }
        }
    }
}
