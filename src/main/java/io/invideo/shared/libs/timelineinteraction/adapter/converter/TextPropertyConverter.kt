/*
 * Converts between the editor's text alignment actions and the graphics library's TextAlignment in
 * both directions.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import com.soywiz.korim.text.TextAlignment

import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction

fun TextAlignmentAction.toTextAlignment() =
    when (this) {
        TextAlignmentAction.LEFT -> TextAlignment.LEFT
        TextAlignmentAction.RIGHT -> TextAlignment.RIGHT
        TextAlignmentAction.CENTER -> TextAlignment.CENTER
    }

/**
 * Any alignment other than left, right or center falls back to LEFT, so a round trip through these
 * two functions loses those values.
 */
fun TextAlignment.toTextAlignmentAction() =
    when (this) {
        TextAlignment.LEFT -> TextAlignmentAction.LEFT
        TextAlignment.RIGHT -> TextAlignmentAction.RIGHT
        TextAlignment.CENTER -> TextAlignmentAction.CENTER
        else -> TextAlignmentAction.LEFT
    }
