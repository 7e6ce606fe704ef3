package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

/**
 * The defaults describe a tool that is unapplied, disabled and not pro.
 */
data class MediaLevelProperty(
    val toolType: MediaLevelPropertyType,
    val toolName: Int,
    val toolIcon: Int,
    val applied: Boolean = false,
    val enabled: Boolean = false,
    val isPro: Boolean = false
)
