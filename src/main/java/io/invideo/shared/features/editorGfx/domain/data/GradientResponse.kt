/*
 * Wraps a list of gradients in a single container object.
 */
package io.invideo.shared.features.editorGfx.domain.data

data class GradientResponse(
    val gradients: List<IGradient>
)
