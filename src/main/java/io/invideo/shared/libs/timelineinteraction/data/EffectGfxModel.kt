/*
 * Describes a serializable graphics effect by id, pro flag and a list of shaders stored under
 * snake_case JSON keys.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EffectGfxModel(
    val id: String,
    @SerialName("shaders_info") val shadersData: List<GfxShaderInfo>,
    @SerialName("is_pro") val isPro: Boolean,
) {
    companion object {
        /**
         * Call-style factory that wraps one glsl source and its gfxData into a single-entry shader
         * list.
         */
        operator fun invoke(id: String, gfxData: ShaderGraphicsData, glsl: String, isPro: Boolean): EffectGfxModel =
            EffectGfxModel(
                id = id,
                shadersData = listOf(GfxShaderInfo(glsl, gfxData)),
                isPro = isPro
            )
    }
}
