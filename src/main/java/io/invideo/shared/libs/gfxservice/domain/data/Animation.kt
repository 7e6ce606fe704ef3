/*
 * Describes an in or out animation preset whose properties are held inline, so it lists no
 * resources and always reports itself as downloaded.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class Animation(
    override val id: String,
    override val name: String,
    override val thumbnailUrl: String,
    override val isPro: Boolean,
    val type: Type,
    val properties: List<AnimationProperty>
) : BaseGfxData() {
    override val resources: List<String> get() = emptyList()
    override val isDownloaded: Boolean get() = true

    enum class Type {
        IN,
        OUT
    }
}
