/*
 * Dialog button callback for the paywall's cancel button that ignores its dialog argument.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import android.content.DialogInterface

internal object TimelinePanelPaywallDismissListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // No action on dismiss
    }
}
