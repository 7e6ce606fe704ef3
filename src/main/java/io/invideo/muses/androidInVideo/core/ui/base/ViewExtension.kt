/*
 * Haptic helpers that send a long-press pulse for heavy feedback and a keyboard-tap pulse for soft
 * feedback. Both pass FLAG_IGNORE_GLOBAL_SETTING to bypass the user's haptic setting.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.view.HapticFeedbackConstants
import android.view.View

fun View.performHeavyHapticFeedback() {
    performHapticFeedback(
        HapticFeedbackConstants.LONG_PRESS,
        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING,
    )
}

fun View.performSoftHapticFeedback() {
    performHapticFeedback(
        HapticFeedbackConstants.KEYBOARD_TAP,
        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING,
    )
}
