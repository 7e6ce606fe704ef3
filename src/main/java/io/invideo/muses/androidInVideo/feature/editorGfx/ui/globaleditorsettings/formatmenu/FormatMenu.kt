/*
 * Five fixed aspect ratios, each written as a width:height string.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.formatmenu

data class FormatMenu(val formatRatio: String)

val formatMenu: List<FormatMenu> = listOf(
    FormatMenu("9:16"),
    FormatMenu("16:9"),
    FormatMenu("1:1"),
    FormatMenu("4:3"),
    FormatMenu("4:5")
)
