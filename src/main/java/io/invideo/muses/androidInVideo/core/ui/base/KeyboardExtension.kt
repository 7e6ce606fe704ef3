/*
 * Shows and hides the soft keyboard through the platform InputMethodManager.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens the soft keyboard for the view that has focus; the caller requests focus first.
 */
fun showKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun hideKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Only the view's window token is used, so any view in the focused window will do.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}
