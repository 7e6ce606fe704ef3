package io.invideo.shared.libs.graphics.rendernode.animation

/**
 * A shader uniform that can serve as an Animation's property, named by its uniform key.
 */
data class ShaderProperty(
    val key: String,
) : Prop<ShaderProperty>
