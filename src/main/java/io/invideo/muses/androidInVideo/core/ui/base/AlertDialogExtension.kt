package io.invideo.muses.androidInvideo.core.ui.base

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Provides the ability to create and show [AlertDialog] instances with the settings specified by
 * [dialogBuilder]. [styleRes] is the theme resource ID for this dialog.
 */
inline fun Context.alert(
    @StyleRes styleRes: Int = 0,
    dialogBuilder: MaterialAlertDialogBuilder.() -> Unit
): AlertDialog {
    // Dialogs start non-cancelable. dialogBuilder runs afterwards, so it can turn cancelling back
    // on.
    val dialog = MaterialAlertDialogBuilder(this, styleRes).apply {
        setCancelable(false)
        dialogBuilder()
        create()
    }.show()
    // Get rid of the capitalization on buttons
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
    return dialog
}

/**
 * Set the text for the negative button, default is "No".
 * The [handleClick] is the listener to be called when the negative button is
 * pressed, default behavior is to dismiss the dialog.
 */
fun MaterialAlertDialogBuilder.negativeButton(
    text: String = "No",
    handleClick: (dialogInterface: DialogInterface) -> Unit = { it.dismiss() }
) {
    // The which argument is dropped, so handleClick receives only the dialog. Without a handler,
    // the click just dismisses.
    setNegativeButton(text) { dialogInterface, _ ->
        handleClick(dialogInterface)
    }
}

/**
 * Set the text for the positive button, default is "Yes".
 * The [handleClick] is the listener to be called when the positive button is
 * pressed, default behavior is to dismiss the dialog.
 */
fun MaterialAlertDialogBuilder.positiveButton(
    text: String = "Yes",
    handleClick: (dialogInterface: DialogInterface) -> Unit = { it.dismiss() }
) {
    // Same shape as negativeButton: only the dialog reaches handleClick.
    setPositiveButton(text) { dialogInterface, _ ->
        handleClick(dialogInterface)
    }
}

/**
 * Set the text for the neutral button, default is "OK".
 * The [handleClick] is the listener to be called when the neutral button is
 * pressed, default behavior is to dismiss the dialog.
 */
fun MaterialAlertDialogBuilder.neutralButton(
    text: String = "OK",
    handleClick: (dialogInterface: DialogInterface) -> Unit = { it.dismiss() }
) {
    // Same shape as negativeButton: only the dialog reaches handleClick.
    setNeutralButton(text) { dialogInterface, _ ->
        handleClick(dialogInterface)
    }
}
