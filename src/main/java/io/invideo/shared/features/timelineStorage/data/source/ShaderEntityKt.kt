/*
 * Converts between the render-node Shader and its stored ShaderEntity form, in both directions.
 * Uniforms and animations are mapped element by element through per-item converters, and the
 * identifier travels as its string value, rebuilt with Identifier.from.
 */
@file:JvmName("ShaderEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Shader

/**
 * The GLSL source is stored through the shader's local file path.
 */
fun Shader.toShaderEntity(): ShaderEntity {
    return ShaderEntity(
        glsl = filePathLocal.createPathEntity(),
        uniforms = uniforms.map { it.toUniformEntity() },
        animations = animations.map { it.toShaderPropertyEntity() },
        tags = tags,
        id = id.value
    )
}


fun Shader.Uniform.toUniformEntity(): UniformEntity {
    return UniformEntity(
        key = key,
        value = value.toFloatValueEntity()
    )
}

/**
 * Arguments are positional, so their order must match Shader's constructor: path, uniforms,
 * animations, tags, identifier.
 */
fun ShaderEntity.toShader(): Shader {
    return Shader(
        glsl.absolutePath(),
        uniforms.map { it.toUniform() },
        animations.map { it.toShaderProperty() },
        tags,
        Identifier.from(id)
    )
}

/**
 * Only the value needs converting; the key passes through unchanged.
 */
fun UniformEntity.toUniform(): Shader.Uniform {
    return Shader.Uniform(
        key = key,
        value = value.toFloatValue()
    )
}
