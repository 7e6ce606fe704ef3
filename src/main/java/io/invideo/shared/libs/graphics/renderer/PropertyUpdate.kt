/*
 * Carries a node identifier with its scale, rotation in radians, position and maximum touch count.
 */
package io.invideo.shared.libs.graphics.renderer

import io.invideo.shared.libs.graphics.rendernode.Identifier

data class PropertyUpdate(
    val id: Identifier,
    val scaleX: Double,
    val scaleY: Double,
    val radians: Double,
    val x: Double,
    val y: Double,
    val maxNumberOfTouches: Int
)
