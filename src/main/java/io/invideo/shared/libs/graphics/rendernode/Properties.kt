/*
 * Node transform of position, scale, rotation, skew and alpha, each with a default; DEFAULT equals
 * Properties() with alpha 1.0.
 */
package io.invideo.shared.libs.graphics.rendernode

data class Properties(
    val position: Point = Point(),
    val scale: Scale = Scale(),
    val rotation: Angle = Angle(),
    val skew: Skew = Skew(),
    val alpha: Double = 1.0
) {
    companion object {
        val DEFAULT = Properties()
    }
}
