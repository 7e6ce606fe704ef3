/*
 * Describes how an animation maps progress to eased progress: a quadratic or cubic Bezier, a named
 * easing, an SVG path string, or an arbitrary function.
 */
package io.invideo.shared.libs.graphics.rendernode.animation

import io.invideo.shared.libs.graphics.rendernode.Point

sealed class TimingFunction {

    sealed class Bezier : TimingFunction() {
        companion object {
            /**
             * Calling Bezier with one control point builds a Quad and with two builds a Cubic.
             */
            operator fun invoke(cp: Point) = Quad(cp)
            operator fun invoke(cp1: Point, cp2: Point) = Cubic(cp1, cp2)
        }

        data class Quad(val cp: Point) : Bezier()
        data class Cubic(val cp1: Point, val cp2: Point) : Bezier()
    }

    data class Ease(val easing: Easing) : TimingFunction()
    data class Curves(val svgPath: String) : TimingFunction()
    data class Custom(val interpolator: (Double) -> Double) : TimingFunction()
}
