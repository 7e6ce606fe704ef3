/*
 * Operators return new values, e.g. a Size of 2×3 times 0.5 becomes 1×1.5.
 */
@file:JvmName("PropertiesKt")

package io.invideo.shared.libs.graphics.rendernode

operator fun Angle.plus(radians: Double): Angle {
    return Angle(this.radians + radians)
}

operator fun Size.times(ratio: Double) = Size(
    width = width * ratio,
    height = height * ratio
)
