/*
 * Key names that ShaderInfoUseCase looks up in the resources map.
 */
@file:JvmName("ShaderInfoUseCaseKt")

package io.invideo.shared.libs.gfxservice.domain

internal const val CHAINED_RES_MAP_KEY = "res_map"

internal const val SHADER_URL_KEY = "glsl"

internal const val GFX_URL_KEY = "gfx"
