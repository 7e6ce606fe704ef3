/*
 * Holds one settings row: its type, its label text and the drawable resource id for its icon.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings

data class GlobalEditorSettings(
    val toolType: GlobalEditorSettingType,
    val toolName: String,
    val toolIcon: Int,
)
