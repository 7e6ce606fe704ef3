/*
 * Converts between the library's TextAlignment and the stored TextAlignmentEntity in both
 * directions.
 */
@file:JvmName("TextAlignmentEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import com.soywiz.korim.text.TextAlignment

/**
 * Any alignment other than LEFT, RIGHT or CENTER falls back to LEFT, so it is not kept on a round
 * trip.
 */
fun TextAlignment.toTextAlignmentEntity(): TextAlignmentEntity {
    return when (this) {
        TextAlignment.LEFT -> TextAlignmentEntity.LEFT
        TextAlignment.RIGHT -> TextAlignmentEntity.RIGHT
        TextAlignment.CENTER -> TextAlignmentEntity.CENTER
        else -> TextAlignmentEntity.LEFT
    }
}

fun TextAlignmentEntity.toTextAlignment(): TextAlignment {
    return when (this) {
        TextAlignmentEntity.LEFT -> TextAlignment.LEFT
        TextAlignmentEntity.RIGHT -> TextAlignment.RIGHT
        TextAlignmentEntity.CENTER -> TextAlignment.CENTER
    }
}
