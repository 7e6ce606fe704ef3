/*
 * Maps kind names to ShaderKind and names the keys for resource maps.
 */
@file:JvmName("EffectKt")

package io.invideo.shared.libs.gfxservice.domain.data

fun String.toShaderKind(): ShaderKind {
    // The first kind in declaration order whose name matches, ignoring case, wins.
    ShaderKind.values().forEach {
        if (it.kindName.equals(this, true))
            return it
    }

    // Fallback when no kindName matches, so unknown input never throws.
    return ShaderKind.UNKNOWN
}

const val SHADER_URL_KEY = "glsl"
const val GFX_URL_KEY = "gfx"
