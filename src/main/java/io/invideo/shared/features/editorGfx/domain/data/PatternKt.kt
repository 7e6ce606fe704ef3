/*
 * Builds a PatternGfxModel from a pattern's id and a caller-supplied image path, leaving both
 * pattern URLs unused.
 */
@file:JvmName("PatternKt")

package io.invideo.shared.features.editorGfx.domain.data

import io.invideo.shared.libs.timelineinteraction.data.background.PatternGfxModel

fun Pattern.toGfxModel(imgPath: String): PatternGfxModel {
    return PatternGfxModel(id, imgPath)
}
