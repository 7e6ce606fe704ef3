/*
 * Describes one background menu entry by pairing its menu type with a string resource for the name
 * and a drawable resource for the icon.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class BackgroundMenuItem(
    val toolType: BackgroundMenuItemType,
    @StringRes val toolName: Int,
    @DrawableRes val toolIcon: Int
)
