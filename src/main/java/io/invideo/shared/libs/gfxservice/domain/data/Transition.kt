/*
 * Holds one transition entry: the catalog fields required by BaseGfxData, the shader kind it
 * renders with, and a map of named resources.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class Transition(
    override val id: String,
    override val name: String,
    override val thumbnailUrl: String,
    override val isPro: Boolean,
    val shaderKind: ShaderKind,
    val resourceMap: Map<String, String>,
    override val isDownloaded: Boolean = false
) : BaseGfxData() {
    /**
     * Only the map values are exposed, in map iteration order; keys are dropped.
     */
    override val resources: List<String> get() = resourceMap.values.toList()

    companion object {
        const val NONE_TRANSITION_NAME = "None"
        const val TRANSITION_NONE_ID = "TRANSITION_NONE"
        const val SHADER_URL_KEY = "glsl"
    }
}
