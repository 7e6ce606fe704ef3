/*
 * Changes link touch handling in a TextView so that up and down touches landing past the end of
 * non-empty text are consumed here. All other touches go to LinkMovementMethod.
 */
package io.invideo.muses.androidInvideo.onboarding.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class NonEmptyLinkMovementMethod : LinkMovementMethod() {
  override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
    val action = event.action
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
      val x = event.x.toInt()
      val y = event.y.toInt()
      // Moves the touch point into layout coordinates by subtracting padding and adding scroll;
      // despite their names, these hold coordinates.
      val totalPaddingLeft = x - widget.totalPaddingLeft
      val totalPaddingTop = y - widget.totalPaddingTop
      val scrollX = totalPaddingLeft + widget.scrollX
      val scrollY = totalPaddingTop + widget.scrollY
      val layout = widget.layout
      val line = layout.getLineForVertical(scrollY)
      val off = layout.getOffsetForHorizontal(line, scrollX.toFloat())
      // For text of length 10, a tap right of the last character gives offset 10 and is consumed;
      // empty text always falls through.
      return if (widget.text.isNotEmpty() && off >= widget.text.length) {
        /* consume touches past the end of the text */
        true
      } else {
        super.onTouchEvent(widget, buffer, event)
      }
    }
    return super.onTouchEvent(widget, buffer, event)
  }
}
