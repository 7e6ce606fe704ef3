/*
 * Wraps a TextView so that callers only post messages. The EventBatcher calls back with a message
 * to display, or with null to hide the bar.
 */
package io.invideo.muses.androidInvideo.core.ui.achbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

/**
 * A one-line acknowledgement over the editor. Messages are queued in an EventBatcher and shown one
 * after another; the bar hides once the queue has drained.
 */
class AckBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val eventBatcher = EventBatcher { message ->
        if (message == null) {
            isVisible = false
        } else {
            text = message
            isVisible = true
        }
    }

    init {
        // Starts hidden, so nothing shows before the first message arrives.
        isVisible = false
    }

    fun show(message: String) {
        eventBatcher.addEvent(message)
    }

    override fun onDetachedFromWindow() {
        // Drops the batcher's callback when the bar leaves the window.
        eventBatcher.clearCallback()
        super.onDetachedFromWindow()
    }
}
