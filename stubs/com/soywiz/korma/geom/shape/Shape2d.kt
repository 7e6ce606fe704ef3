// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.shape.Shape2d and its Circle.
package com.soywiz.korma.geom.shape

import com.soywiz.korma.geom.Point

abstract class Shape2d {
    data class Circle(val center: Point, val radius: Double) : Shape2d()
}
