/*
 * Immutable angle stored in radians, defaulting to zero.
 */
package io.invideo.shared.libs.graphics.rendernode

data class Angle(val radians: Double = 0.0)
