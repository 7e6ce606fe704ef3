// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.shape.Shape2d with its Circle.
package com.soywiz.korma.geom.shape

import com.soywiz.korma.geom.Point
import kotlin.math.PI

/**
 * A Circle's area is pi times its radius squared.
 */
abstract class Shape2d {
    abstract val area: Double

    data class Circle(val center: Point, val radius: Double) : Shape2d() {
        constructor(x: Double, y: Double, radius: Double) : this(Point(x, y), radius)

        override val area: Double get() = PI * radius * radius
    }
}
