/*
 * Serializable stored form of a shader, which ShaderEntityKt converts to and from the render-node
 * Shader.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

/**
 * Only glsl and id are required when decoding; uniforms, animations and tags fall back to empty
 * defaults.
 */
@Serializable
data class ShaderEntity(
    val glsl: PathEntity,
    val uniforms: List<UniformEntity> = listOf(),
    val animations: List<AnimationEntity<ShaderPropertyEntity>> = listOf(),
    val tags: Map<String, String> = mapOf(),
    val id: String
)
