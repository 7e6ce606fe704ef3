/*
 * Converts defocus properties to and from the store's DefocusType one to one. It also pairs a
 * defocus model's value with its shader uniform name.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.editor.timeline.store.DefocusType
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel

fun DefocusGfxModel.DefocusProperty.toDefocusType(): DefocusType {
    return when (this) {
        DefocusGfxModel.DefocusProperty.RADIAL -> DefocusType.RADIAL
        DefocusGfxModel.DefocusProperty.LINEAR -> DefocusType.LINEAR
    }
}

fun DefocusType.toDefocusProperty(): DefocusGfxModel.DefocusProperty {
    return when (this) {
        DefocusType.RADIAL -> DefocusGfxModel.DefocusProperty.RADIAL
        DefocusType.LINEAR -> DefocusGfxModel.DefocusProperty.LINEAR
    }
}

/**
 * Both radial and linear resolve to intensity. The when has no else branch, so any new property
 * must choose a key.
 */
fun DefocusGfxModel.DefocusProperty.getDynamicUniformKey(): String = when (this) {
    DefocusGfxModel.DefocusProperty.RADIAL -> "intensity"
    DefocusGfxModel.DefocusProperty.LINEAR -> "intensity"
}

/**
 * For example, a LINEAR model with value 0.7 gives intensity to 0.7.
 */
fun DefocusGfxModel.toUniformPair(): Pair<String, Float> = property.getDynamicUniformKey() to value
