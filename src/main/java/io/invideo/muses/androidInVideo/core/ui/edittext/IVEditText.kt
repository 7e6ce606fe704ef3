/*
 * Hooks the pre-IME key path, which sees the back key before the keyboard takes it, and forwards
 * that moment to an optional listener.
 */
package io.invideo.muses.androidInvideo.core.ui.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that reports the back key closing the soft keyboard, which a plain EditText consumes
 * without telling anyone.
 */
class IVEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface KeyboardDismissListener {
        fun onKeyboardDismissed()
    }

    private var keyboardDismissListener: KeyboardDismissListener? = null

    fun setKeyboardDismissListener(listener: KeyboardDismissListener?) {
        keyboardDismissListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Both down and up arrive, so only the release notifies, once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            keyboardDismissListener?.onKeyboardDismissed()
        }
        // The event is still passed on, so the keyboard closes as usual.
        return super.onKeyPreIme(keyCode, event)
    }
}
