package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn

import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnType.FLIP_HORIZONTAL
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnType.FLIP_VERTICAL
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnType.ROTATE_LEFT
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnType.ROTATE_RIGHT
import io.invideo.shared.libs.timelineinteraction.data.TurnAction

/**
 * One entry per TurnType, pairing it with the animated drawable and title string shown for that
 * option. List order is the order the entries are written.
 */
internal val turnProperties: List<TurnStyle> = listOf(
    TurnStyle(
        turnType = ROTATE_LEFT,
        animationId = R.drawable.avd_rotate_left,
        titleId = R.string.turn_left,
    ),
    TurnStyle(
        turnType = ROTATE_RIGHT,
        animationId = R.drawable.avd_rotate_right,
        titleId = R.string.turn_right,
    ),
    TurnStyle(
        turnType = FLIP_HORIZONTAL,
        animationId = R.drawable.avd_flip_horizontal,
        titleId = R.string.flip_horizontal,
    ),
    TurnStyle(
        turnType = FLIP_VERTICAL,
        animationId = R.drawable.avd_flip_vertical,
        titleId = R.string.flip_vertical,
    )
)

/**
 * The when has no else branch, so adding a TurnType entry fails to compile until it is mapped to a
 * TurnAction here.
 */
internal fun TurnType.toTurnAction(): TurnAction {
    return when (this) {
        ROTATE_LEFT -> TurnAction.ROTATE_LEFT
        ROTATE_RIGHT -> TurnAction.ROTATE_RIGHT
        FLIP_HORIZONTAL -> TurnAction.FLIP_HORIZONTAL
        FLIP_VERTICAL -> TurnAction.FLIP_VERTICAL
    }
}
