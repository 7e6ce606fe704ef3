/*
 * Binds one sticker property menu entry: its name, icon, selected state and enabled look, plus a
 * click that reports the entry and its position back to the adapter. Only enabled entries get a
 * click listener here.
 */
package io.invideo.muses.androidInvideo.sticker.ui.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.core.ui.base.alphaValue
import io.invideo.muses.androidInvideo.core.ui.base.updateAlpha
import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding
import io.invideo.muses.androidInvideo.sticker.util.StickerProperty
import io.invideo.muses.androidInvideo.sticker.util.StickerPropertyType

class StickerPropertyViewHolder(
    private val binding: ItemBackgroundMenuBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        item: StickerProperty,
        selectedMenuItem: StickerPropertyType?,
        onSelection: (StickerProperty, Int) -> Unit
    ) {
        // An entry shows as selected when its tool type equals the type the adapter passes in;
        // with null, none match.
        binding.root.isSelected = item.toolType == selectedMenuItem
        binding.editToolName.setText(item.toolName)
        binding.imgEditTool.setImageDrawable(
            ContextCompat.getDrawable(
                binding.imgEditTool.context,
                item.toolIcon
            )
        )
        binding?.root?.isClickable = item.enabled
        // The alpha is derived from the enabled flag and the root view's context.
        binding.updateAlpha(alphaValue(item.enabled, binding.root.context))
        if (item.enabled) {
            binding.root.setOnClickListener {
                // bindingAdapterPosition is read when the tap happens, not at bind time, so it
                // reflects later moves of the row.
                onSelection(item, bindingAdapterPosition)
            }
        }
    }
}
