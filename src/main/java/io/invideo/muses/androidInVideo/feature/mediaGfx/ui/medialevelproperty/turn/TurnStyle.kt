package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn

/**
 * icon and nameRes are resource ids for a drawable and a string.
 */
data class TurnStyle(
    val type: TurnType,
    val icon: Int,
    val nameRes: Int,
)
