/*
 * Converts between the shared panel property enum and two editor menu enums, text tools and
 * background menu items, in both directions. Only the listed values map; for anything else the
 * text-tool lookup returns null, while the other three fall back to a NONE value. COLOR exists in
 * both menus, so PanelProperty.COLOR becomes the text COLOR or the background COLOR depending on
 * which function the caller uses.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.utils

import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.BackgroundMenuItemType
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.TextEditToolType
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty

fun PanelProperty.toTextPropertyType(): TextEditToolType? =
    when (this) {
        PanelProperty.COLOR -> TextEditToolType.COLOR
        PanelProperty.FONT -> TextEditToolType.FONT
        PanelProperty.ALIGN -> TextEditToolType.ALIGN
        else -> null
    }

fun TextEditToolType.toPanelProperty(): PanelProperty =
    when (this) {
        TextEditToolType.COLOR -> PanelProperty.COLOR
        TextEditToolType.FONT -> PanelProperty.FONT
        TextEditToolType.ALIGN -> PanelProperty.ALIGN
        else -> PanelProperty.NONE
    }

fun PanelProperty.toBgMenuItem(): BackgroundMenuItemType =
    when (this) {
        PanelProperty.COLOR -> BackgroundMenuItemType.COLOR
        PanelProperty.GRADIENT -> BackgroundMenuItemType.GRADIENT
        PanelProperty.BLUR -> BackgroundMenuItemType.BLUR
        PanelProperty.PATTERN -> BackgroundMenuItemType.PATTERN
        else -> BackgroundMenuItemType.NONE
    }

fun BackgroundMenuItemType.toPanelProperty(): PanelProperty =
    when (this) {
        BackgroundMenuItemType.GRADIENT -> PanelProperty.GRADIENT
        BackgroundMenuItemType.COLOR -> PanelProperty.COLOR
        BackgroundMenuItemType.BLUR -> PanelProperty.BLUR
        BackgroundMenuItemType.PATTERN -> PanelProperty.PATTERN
        else -> PanelProperty.NONE
    }
