/*
 * Converts an IGradient to GradientGfxModel, passing id, start and end colors by position, so
 * their order matters.
 */
@file:JvmName("GradientKt")

package io.invideo.shared.features.editorGfx.domain.data

import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel

fun IGradient.toGfxModel(): GradientGfxModel {
    return GradientGfxModel(id, startColor, endColor)
}
