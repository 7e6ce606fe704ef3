/*
 * One bottom-bar tool: its type, label and icon resource ids, and pro flag.
 */
package io.invideo.muses.androidInVideo.feature.bottomnavigation

data class EditTool(
    val toolType: EditToolType,
    val toolName: Int,
    val toolIcon: Int,
    val isPro: Boolean = false
)
