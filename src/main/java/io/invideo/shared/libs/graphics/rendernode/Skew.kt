/*
 * Pairs the x and y skew angles; each defaults to a fresh Angle().
 */
package io.invideo.shared.libs.graphics.rendernode

data class Skew(
    val x: Angle = Angle(),
    val y: Angle = Angle()
)
