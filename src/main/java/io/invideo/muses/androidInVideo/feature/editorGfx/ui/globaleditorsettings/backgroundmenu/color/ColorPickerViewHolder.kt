/*
 * Shows the fixed colour-picker tile in the background colour strip. Binding it sends a tap
 * anywhere on the row to the supplied callback and sets the picker icon.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color

import androidx.core.content.ContextCompat
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxViewHolder
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemColorPickerBinding
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip

internal class ColorPickerViewHolder(
    private val binding: ItemColorPickerBinding,
    private val onColorPickerClicked: () -> Unit
): BaseGfxViewHolder<BGColorStrip>(binding.root) {

    /**
     * The element's fields are not read. Each bind installs the same listener and drawable again,
     * so a recycled view points at this holder's callback.
     */
    fun bind(colorPicker: BGColorStrip.BGColorPicker) {
        binding.root.setOnClickListener {
            onColorPickerClicked.invoke()
        }

        val ctx = binding.imgColorPicker.context
        binding.imgColorPicker.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_color_picker))
    }
}
