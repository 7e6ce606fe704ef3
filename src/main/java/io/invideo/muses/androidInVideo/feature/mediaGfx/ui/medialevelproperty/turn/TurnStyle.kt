/*
 * Maps each TurnType to the drawable and string shown for it, and to the shared TurnAction sent
 * when it is chosen. turnProperties fixes which options appear and their order: rotate left,
 * rotate right, flip horizontal, flip vertical.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn

import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnType.FLIP_HORIZONTAL
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnType.FLIP_VERTICAL
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnType.ROTATE_LEFT
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnType.ROTATE_RIGHT
import io.invideo.shared.libs.timelineinteraction.data.TurnAction

internal data class TurnStyle(
    val type: TurnType,
    val icon: Int,
    val nameRes: Int,
)

/**
 * The size of this list also sets the grid span count in TurnFragment, so adding an entry adds a
 * column.
 */
internal val turnProperties: List<TurnStyle> = listOf(
    TurnStyle(
        type = ROTATE_LEFT,
        icon = R.drawable.avd_rotate_left,
        nameRes = R.string.turn_left,
    ),
    TurnStyle(
        type = ROTATE_RIGHT,
        icon = R.drawable.avd_rotate_right,
        nameRes = R.string.turn_right,
    ),
    TurnStyle(
        type = FLIP_HORIZONTAL,
        icon = R.drawable.avd_flip_horizontal,
        nameRes = R.string.flip_horizontal,
    ),
    TurnStyle(
        type = FLIP_VERTICAL,
        icon = R.drawable.avd_flip_vertical,
        nameRes = R.string.flip_vertical,
    )
)

internal fun TurnType.toTurnAction(): TurnAction {
    /**
     * The when is used as a value and has no else branch, so each TurnType value needs a matching
     * branch here or the code does not compile.
     */
    return when (this) {
        ROTATE_LEFT -> TurnAction.ROTATE_LEFT
        ROTATE_RIGHT -> TurnAction.ROTATE_RIGHT
        FLIP_HORIZONTAL -> TurnAction.FLIP_HORIZONTAL
        FLIP_VERTICAL -> TurnAction.FLIP_VERTICAL
    }
}
