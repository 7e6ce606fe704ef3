/*
 * Holds one app-wide loading dialog along with the Context it was built from. show builds the
 * dialog on first use or when the Context changes, and displays it only if it is hidden. dismiss
 * hides it and clears both fields, so the next show builds a new dialog.
 */
package io.invideo.muses.androidInvideo.onboarding.util

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import io.invideo.muses.androidInvideo.onboarding.R

object AppLoadingDialog {

    private var loadingDialog: Dialog? = null
    private var loaderContext: Context? = null
    private fun createCustomLoader(context: Context): Dialog {
        return Dialog(context).apply {
            setCancelable(false)
            setContentView(R.layout.custom_dialog_loader)
            setCanceledOnTouchOutside(false)
            window?.setDimAmount(0f) // Removes the dim
            // Without key focus, keyboard input stays with the window behind the dialog.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            window?.setBackgroundDrawableResource(android.R.color.transparent) // Transparent background
        }
    }

    fun show(context: Context) {
        // Reused across calls with the same Context; a call with a different Context builds a new
        // dialog from that Context.
        if (loadingDialog == null || loaderContext !== context) {
            loadingDialog = createCustomLoader(context)
            loaderContext = context
        }
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
    }

    fun dismiss() {
        // A dialog that is not showing clears nothing, so it and its Context stay held.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
            loaderContext = null
        }
    }
}
