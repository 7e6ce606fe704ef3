/*
 * One grid option: its label, alignment value and icon drawable resource.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.alignment

import androidx.annotation.DrawableRes

data class TextAlignmentStyle(
    val alignmentName: String,
    val alignmentType: TextAlignmentType,
    @DrawableRes val alignmentIcon: Int,
)
