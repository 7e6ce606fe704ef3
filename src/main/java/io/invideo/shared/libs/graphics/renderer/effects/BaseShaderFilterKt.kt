/*
 * Maps each kind of shader uniform value to the GPU variable type used when the uniform is
 * declared.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.shader.VarType
import io.invideo.shared.libs.graphics.rendernode.Shader

/**
 * The float arity picks the vector width.
 */
internal fun Shader.Uniform.getShaderVarType(): VarType = when (value) {
    is Shader.Value.FloatValue.Float1 -> VarType.Float1
    is Shader.Value.FloatValue.Float2 -> VarType.Float2
    is Shader.Value.FloatValue.Float3 -> VarType.Float3
    is Shader.Value.FloatValue.Float4 -> VarType.Float4
    is Shader.Value.TextureValue -> VarType.TextureUnit
}
