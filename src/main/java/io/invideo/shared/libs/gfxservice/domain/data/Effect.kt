/*
 * Graphics item that pairs a ShaderKind with a map of named resources.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class Effect(
    override val id: String,
    override val name: String,
    override val thumbnailUrl: String,
    override val isPro: Boolean,
    val shaderKind: ShaderKind,
    val resourceMap: Map<String, String>,
    override val isDownloaded: Boolean = false
) : BaseGfxData() {
    /**
     * Rebuilt on every read, so the list follows resourceMap's iteration order and keeps duplicate
     * values.
     */
    override val resources: List<String> get() = resourceMap.values.toList()
}
