/*
 * Helpers for dimming a background menu item. alphaValue reads the enabled or disabled alpha from
 * integer resources as a float, and updateAlpha applies one alpha to both the item's icon and its
 * label.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.content.Context
import android.util.TypedValue
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.databinding.ItemBackgroundMenuBinding

fun ItemBackgroundMenuBinding.updateAlpha(alpha: Float) {
    imgEditTool.alpha = alpha
    editToolName.alpha = alpha
}

fun alphaValue(isEnabled: Boolean, context: Context): Float {
    val outValue = TypedValue()

    val alphaResId = if (isEnabled) {
        R.integer.alpha_enabled
    } else {
        R.integer.alpha_disabled
    }

    context.resources.getValue(alphaResId, outValue, true)

    return outValue.float
}
