/*
 * Names the text edit actions; callers identify a menu row by these values, not by its position.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen

enum class TextEditToolType {
    EDIT,
    COLOR,
    FONT,
    ALIGN,
    SPLIT,
    DUPLICATE,
    DELETE
}
