package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import android.content.DialogInterface

/**
 * No-op action for the "apply to all" alert.
 */
internal object ApplyAllCancelAction : (DialogInterface) -> Unit {
    /**
     * Dismissal is left to the dialog itself.
     */
    override fun invoke(dialog: DialogInterface) {
        // Intentionally empty
    }
}
