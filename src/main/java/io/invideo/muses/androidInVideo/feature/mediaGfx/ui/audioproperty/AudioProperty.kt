/*
 * One audio tool menu entry: its type, label, icon and enabled flag.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty

data class AudioProperty(
    val toolType: AudioPropertyType,
    val toolName: Int,
    val toolIcon: Int,
    val enabled: Boolean = false
)
