/*
 * The three kinds of resource: an identified visual node, an audio node, or a shader.
 */
package io.invideo.shared.libs.graphics.rendernode.extensions

import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Shader

sealed class IVResource {
    data class Visual(val id: Identifier, val node: Node) : IVResource()
    data class Audio(val audioNode: AudioNode) : IVResource()
    data class ShaderGfx(val shader: Shader) : IVResource()
}
