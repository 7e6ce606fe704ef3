/*
 * Holds the fixed list of tools for the bottom bar and maps each tool type to a string resource.
 * OVERLAY is the only entry marked pro, STICKERS has no entry, and BACKGROUND uses the canvas
 * label.
 */
@file:JvmName("EditToolKt")

package io.invideo.muses.androidInVideo.feature.bottomnavigation

import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInVideo.feature.timeline.R as TimelineR

val editTools = listOf(
    EditTool(EditToolType.MEDIA, toolName = R.string.media, toolIcon = TimelineR.drawable.avd_circular_add),
    EditTool(EditToolType.MUSIC, toolName = R.string.music, toolIcon = TimelineR.drawable.avd_music),
    EditTool(EditToolType.TEXT, toolName = R.string.text, toolIcon = TimelineR.drawable.avd_text),
    EditTool(EditToolType.VOICE, toolName = R.string.voice, toolIcon = TimelineR.drawable.avd_mic),
    EditTool(EditToolType.OVERLAY, toolName = R.string.overlay, toolIcon = TimelineR.drawable.avd_overlay, true),
    EditTool(EditToolType.FORMAT, toolName = R.string.format, toolIcon = TimelineR.drawable.avd_format),
    EditTool(EditToolType.BACKGROUND, toolName = R.string.canvas, toolIcon = TimelineR.drawable.avd_color),
)

/**
 * VOICE maps to voice_over rather than the voice label, while STICKERS and BACKGROUND fall to the
 * else branch and get the media string.
 */
fun EditToolType.errorMessage(): Int {
    return when (this) {
        EditToolType.MEDIA -> R.string.media
        EditToolType.MUSIC -> R.string.music
        EditToolType.TEXT -> R.string.text
        EditToolType.VOICE -> R.string.voice_over
        EditToolType.OVERLAY -> R.string.overlay
        EditToolType.FORMAT -> R.string.format
        else -> R.string.media
    }
}
