/*
 * Text alignments shown in the grid. Names must match TextAlignmentAction's constants.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.alignment

enum class TextAlignmentType {
    LEFT, CENTER, RIGHT
}
