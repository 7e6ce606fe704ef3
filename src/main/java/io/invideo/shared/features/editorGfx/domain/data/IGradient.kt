/*
 * Describes a two-color gradient by id, start color and end color.
 */
package io.invideo.shared.features.editorGfx.domain.data

data class IGradient(
    val id: String,
    val startColor: String,
    val endColor: String
)
