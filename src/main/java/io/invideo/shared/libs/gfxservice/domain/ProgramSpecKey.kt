package io.invideo.shared.libs.gfxservice.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * serialised key pairing a GLSL program key with an optional gfx spec key
 */
@Serializable
internal data class ProgramSpecKey(
    @SerialName("program")
    val glslKey: String,
    @SerialName("spec")
    val gfxSpecKey: String? = null,
)
