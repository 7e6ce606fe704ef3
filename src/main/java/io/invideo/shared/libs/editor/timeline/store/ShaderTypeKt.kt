/*
 * A fixed ordering of five shader types, starting at EFFECT and ending at GRAIN.
 */
package io.invideo.shared.libs.editor.timeline.store

val gfxOrderedList = listOf(
    ShaderType.EFFECT,
    ShaderType.FILTER,
    ShaderType.ADJUSTMENT,
    ShaderType.DEFOCUS,
    ShaderType.GRAIN
)
