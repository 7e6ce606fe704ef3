/*
 * Builds the background menu entries in display order and converts a timeline background type into
 * the matching menu type.
 */
@file:JvmName("BackgroundMenuItemKt")

package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu

import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData.BgType

/**
 * Menu order is color, gradient, then blur, and each entry pairs a menu type with its name string
 * and icon.
 */
val backgroundMenu = listOf(
    BackgroundMenuItem(BackgroundMenuItemType.COLOR, R.string.color, R.drawable.ic_color),
    BackgroundMenuItem(
        BackgroundMenuItemType.GRADIENT,
        R.string.gradient,
        R.drawable.ic_gradient
    ),
    BackgroundMenuItem(BackgroundMenuItemType.BLUR, R.string.blur, R.drawable.ic_blur),
)

/**
 * The `when` is used as a value and has no `else`, so each `BgType` needs its own branch here.
 * None of the branches yields `NONE`.
 */
fun BgType.toBackgroundMenuItemType() = when (this) {
    BgType.COLOR -> BackgroundMenuItemType.COLOR
    BgType.GRADIENT -> BackgroundMenuItemType.GRADIENT
    BgType.PATTERN -> BackgroundMenuItemType.PATTERN
    BgType.BLUR -> BackgroundMenuItemType.BLUR
}
