/*
 * Serializable model of the chained-shader JSON file, whose "shader_map" array lists each shader's
 * key pair.
 */
package io.invideo.shared.libs.gfxservice.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ShaderSpecMap(
    @SerialName("shader_map") val shaderSpecKeys: List<ProgramSpecKey>
)
