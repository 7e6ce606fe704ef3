/*
 * Extends LinkMovementMethod so that a touch landing beyond the last character of a TextView's
 * text is consumed instead of reaching a link near the end.
 */
package io.invideo.muses.androidInvideo.onboarding.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class MovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            val x1 = x - widget.totalPaddingLeft
            val y1 = y - widget.totalPaddingTop

            // Maps the touch from view coordinates to layout coordinates: with x = 50,
            // totalPaddingLeft = 10 and scrollX = 5, x2 = 45.
            val x2 = x1 + widget.scrollX
            val y2 = y1 + widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y2)
            val off = layout.getOffsetForHorizontal(line, x2.toFloat())

            // Swallow touches past the end of the text so a trailing link isn't triggered
            if (widget.text.isNotEmpty()) {
                // When the point lies right of the last character, getOffsetForHorizontal gives
                // the text length, so this catches taps past the end.
                if (off >= widget.text.length) {
                    return true
                }
            }
        }

        // Other actions and touches inside the text get the default link handling.
        return super.onTouchEvent(widget, buffer, event)
    }
}
