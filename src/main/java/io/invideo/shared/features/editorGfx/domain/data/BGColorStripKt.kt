/*
 * Converts a ColorVariant into the timeline ColorGfxModel, copying its id and color unchanged.
 */
@file:JvmName("BGColorStripKt")

package io.invideo.shared.features.editorGfx.domain.data

import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel

fun ColorVariant.toGfxModel(): ColorGfxModel {
    return ColorGfxModel(id = id, color = color)
}
