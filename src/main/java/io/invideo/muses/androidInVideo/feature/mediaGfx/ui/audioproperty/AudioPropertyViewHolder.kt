/*
 * Draws one audio tool row: its label, its icon, its alpha for the enabled state and its selected
 * look. A tap is reported back only for enabled tools.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.core.ui.base.alphaValue
import io.invideo.muses.androidInvideo.core.ui.base.updateAlpha
import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding

internal class AudioPropertyViewHolder(
    private val binding: ItemBackgroundMenuBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(
        audioProperty: AudioProperty,
        currentSelectedPosition: Int,
        idsToNotUpdateSelectedState: Set<AudioPropertyType>,
        onSelection: (AudioProperty, Int) -> Unit
    ) {
        // The row counts as selected only when its position equals the adapter's current one and
        // its type is not excluded. For example, once SPLIT is excluded, it stays unselected at
        // the current position.
        binding.root.isSelected =
            currentSelectedPosition == bindingAdapterPosition && !idsToNotUpdateSelectedState.contains(
                audioProperty.toolType
            )
        binding.editToolName.setText(audioProperty.toolName)
        binding.imgEditTool.setImageDrawable(
            ContextCompat.getDrawable(binding.imgEditTool.context, audioProperty.toolIcon)
        )
        binding.root.isClickable = audioProperty.enabled
        binding.updateAlpha(alphaValue(audioProperty.enabled, binding.root.context))

        // bindingAdapterPosition is read at tap time rather than at bind time, so it reflects any
        // moves that happened after binding.
        if (audioProperty.enabled) {
            binding.root.setOnClickListener {
                onSelection(audioProperty, bindingAdapterPosition)
            }
        }
    }
}
