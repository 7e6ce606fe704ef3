/*
 * Lists the options the alignment grid shows, in left, center, right order, each with a label and
 * an icon. It also converts the UI alignment enum to the shared TextAlignmentAction by matching
 * constant names.
 */
@file:JvmName("TextAlignmentStyleKt")

package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.alignment

import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction

val alignments: List<TextAlignmentStyle> = listOf(
    TextAlignmentStyle(
        "Left",
        TextAlignmentType.LEFT,
        R.drawable.ic_alignment_left_grey_28
    ),
    TextAlignmentStyle(
        "Center",
        TextAlignmentType.CENTER,
        R.drawable.ic_alignment_center_grey_28
    ),
    TextAlignmentStyle(
        "Right",
        TextAlignmentType.RIGHT,
        R.drawable.ic_alignment_right_grey_28
    )
)

/**
 * valueOf throws IllegalArgumentException if TextAlignmentAction has no constant with this name.
 */
internal fun TextAlignmentType.toGfxModel(): TextAlignmentAction {
    return TextAlignmentAction.valueOf(this.name)
}
