/*
 * Holds independent x and y scale factors, each defaulting to 1.0.
 */
package io.invideo.shared.libs.graphics.rendernode

data class Scale(
    val x: Double = 1.0,
    val y: Double = 1.0,
)
