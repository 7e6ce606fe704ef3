/*
 * Builds a full-width confirm dialog from a shared layout, fills in the title, message and
 * positive button text from string resources, and wires up the buttons. The dialog is returned
 * without being shown.
 */
package com.torrozo.videoeditor.util

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrozo.videoeditor.R

internal object FilmrDialogs {

  fun confirmDialog(
    ctx: Context,
    titleDialog: Int,
    positiveBtnText: Int,
    message: Int = -1,
    onClickListener: View.OnClickListener
  ): Dialog {

    val dialog = Dialog(ctx).apply {
      setContentView(R.layout.custom_dialog_confirm)
    }

    dialog.window?.setLayout(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // Clears the window's default background so only the layout's own background is visible.
    dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)

    dialog.apply {
      val titleTxt = findViewById<TextView>(R.id.title_dialog)
      val messageTxt = findViewById<TextView>(R.id.message_dialog)
      val positiveBtn = findViewById<TextView>(R.id.positive_btn)
      val negativeBtn = findViewById<TextView>(R.id.negative_btn)

      // -1 means no resource was passed, so the layout's own text stays in place.
      if (titleDialog != -1) {
        titleTxt.text = ctx.getString(titleDialog)
      }
      if (message != -1) {
        messageTxt.text = ctx.getString(message)
      }

      positiveBtn.text = ctx.getString(positiveBtnText)
      // The positive listener is supplied by the caller, so it must dismiss the dialog itself.
      // Only the negative button dismisses it here.
      positiveBtn.setOnClickListener(onClickListener)
      negativeBtn.setOnClickListener {
        dialog.dismiss()
      }

      create()
    }

    return dialog
  }

}
