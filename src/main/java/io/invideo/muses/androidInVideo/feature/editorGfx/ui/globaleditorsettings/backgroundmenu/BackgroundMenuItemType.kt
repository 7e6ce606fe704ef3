/*
 * Lists the kinds of background tools the menu can refer to.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu

enum class BackgroundMenuItemType {
    COLOR,
    GRADIENT,
    PATTERN,
    BLUR,
    /**
     * Neither `toBackgroundMenuItemType` nor `backgroundMenu` produces `NONE`.
     */
    NONE
}
