/*
 * Plays a keyboard-tap haptic through the Android view behind the game window, overriding the
 * user's global haptic setting; other window types do nothing.
 */
package io.invideo.shared.libs.graphics.renderer.haptic

import android.view.HapticFeedbackConstants
import com.soywiz.korge.view.Views
import com.soywiz.korgw.AndroidGameWindowNoActivity

internal class Haptic(
    val views: Views,
) {
    fun feedbackAlign() {
        (views.gameWindow as? AndroidGameWindowNoActivity)?.androidView?.performHapticFeedback(
            HapticFeedbackConstants.KEYBOARD_TAP,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING,
        )
    }
}
