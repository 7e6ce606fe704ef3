/*
 * Names the grain shader file and maps each grain property to its uniform. The AMOUNT value is
 * written to the resolution uniform.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel

const val grainGlslFile = "shaders/grain/colorGrain.frag"

fun GrainGfxModel.GrainProperty.getUniformKey(): String = when(this) {
    GrainGfxModel.GrainProperty.INTENSITY -> "intensity"
    GrainGfxModel.GrainProperty.AMOUNT -> "resolution"
}

fun GrainGfxModel.toUniformPair(): Pair<String, Float> = property.getUniformKey() to value
