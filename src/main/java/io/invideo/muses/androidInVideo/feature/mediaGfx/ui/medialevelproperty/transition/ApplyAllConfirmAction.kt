package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import android.content.DialogInterface
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.DataItem

/**
 * Click handler invoked when the user confirms the "apply to all"
 * prompt. Forwards the currently selected gfx data to
 * [TransitionPanelFragment.onApplyAll].
 */
internal class ApplyAllConfirmAction(
    private val panel: TransitionPanelFragment,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // With nothing selected, confirming does nothing. The dialog argument is not used.
        val selectedItem = panel.gfxDataItemAdapter.getSelectedItem() ?: return
        // Assumes the selected item is a GfxItem, or the cast throws.
        val gfxData = (selectedItem as DataItem.GfxItem).gfxData

        panel.onApplyAll(gfxData)
    }
}
