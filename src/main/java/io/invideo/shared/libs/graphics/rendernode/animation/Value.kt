/*
 * An animated value is either a fixed numeric range or a delta that can be inverted.
 */
package io.invideo.shared.libs.graphics.rendernode.animation

sealed class Value {
    data class DefiniteRange(val range: Range<Number>) : Value()

    data class Relative(val delta: Double, val isInverted: Boolean) : Value()
}
