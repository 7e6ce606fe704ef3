/*
 * Lists the kinds of global editor setting that a menu row can open.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings

enum class GlobalEditorSettingType {
    FORMAT,
    BACKGROUND,
}
