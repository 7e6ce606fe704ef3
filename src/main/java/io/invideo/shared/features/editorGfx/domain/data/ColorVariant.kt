/*
 * Holds one shade of a color, keyed by id, with its color string.
 */
package io.invideo.shared.features.editorGfx.domain.data

data class ColorVariant(val id: String, val color: String)
