/*
 * Holds one menu entry: its action type, string and drawable resources, and whether it can be
 * tapped.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen

data class TextEditTool(
    val toolType: TextEditToolType,
    val toolName: Int,
    val toolIcon: Int,
    val enabled: Boolean = false,
)
